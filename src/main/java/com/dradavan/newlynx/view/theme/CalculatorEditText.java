/*
 * Keeps a calculator display's text within the width between its paddings by picking the largest
 * size on a descending ladder at which the text still fits. It refits on each measure and each
 * text change. Every size change goes through setTextSize, which passes the old size to an
 * optional listener. The width comes from the last measure.
 */
package com.dradavan.newlynx.view.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import com.dradavan.newlynx.R;

/**
 * An EditText whose text size shrinks, from maxTextSize by stepTextSize down to minTextSize, until
 * its text fits the width.
 */
public class CalculatorEditText extends EditText {

    public interface OnTextSizeChangeListener {
        void onTextSizeChanged(TextView textView, float oldSize);
    }

    private final float mMaximumTextSize;
    private final float mMinimumTextSize;
    private final float mStepTextSize;

    /**
     * Width for the text; 0 until measured.
     */
    private int mWidthConstraint;
    private OnTextSizeChangeListener mOnTextSizeChangeListener;

    public CalculatorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalculatorEditText);
        // Without the attributes, both bounds fall back to the XML text size, and
        // getVariableTextSize then never changes the size.
        mMaximumTextSize = a.getDimension(R.styleable.CalculatorEditText_maxTextSize, getTextSize());
        mMinimumTextSize = a.getDimension(R.styleable.CalculatorEditText_minTextSize, getTextSize());
        // The default step splits the range in three: with a maximum of 48px and a minimum of 24px
        // it is 8px, giving sizes 48, 40, 32 and 24.
        mStepTextSize = a.getDimension(R.styleable.CalculatorEditText_stepTextSize,
                (mMaximumTextSize - mMinimumTextSize) / 3);
        a.recycle();

        setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaximumTextSize);
        // The calculator's keys type; the soft keyboard would cover them.
        setShowSoftInputOnFocus(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The constraint is taken before sizing so the fit uses this pass's width; super.onMeasure
        // then measures at the new size.
        mWidthConstraint = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getVariableTextSize(getText().toString()));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getVariableTextSize(text.toString()));
    }

    @Override
    public void setTextSize(int unit, float size) {
        float oldTextSize = getTextSize();
        super.setTextSize(unit, size);
        // The listener fires only when the stored size actually changes.
        if (mOnTextSizeChangeListener != null && getTextSize() != oldTextSize) {
            mOnTextSizeChangeListener.onTextSizeChanged(this, oldTextSize);
        }
    }

    public void setOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        mOnTextSizeChangeListener = listener;
    }

    /**
     * The largest step size at which the text fits; the current size before the first measure
     * (and while the superclass constructor still sets the text up).
     */
    public float getVariableTextSize(String text) {
        if (mWidthConstraint <= 0 || mMaximumTextSize <= mMinimumTextSize) {
            return getTextSize();
        }
        // A copy of the view's paint is used, so trial sizes never touch the paint of the shown
        // text.
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaximumTextSize;
        paint.setTextSize(size);
        while (size > mMinimumTextSize && Layout.getDesiredWidth(text, paint) > mWidthConstraint) {
            // Math.max clamps the last step: with 48, 24 and a step of 10 the sizes are 48, 38,
            // 28, then 24 rather than 18. The loop stops at the minimum even if the text is still
            // too wide.
            size = Math.max(size - mStepTextSize, mMinimumTextSize);
            paint.setTextSize(size);
        }
        return size;
    }
}
