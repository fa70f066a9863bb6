/*
 * Draws one dot per page of a linked ViewFlow in a single row, sizing itself from the dot radius
 * and spacing. The ViewFlow calls setViewFlow when it is given this indicator and invalidates it
 * on each selection. onDraw then asks the ViewFlow for the page count and selected position.
 */
package com.dradavan.newlynx.util.bannerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradavan.newlynx.R;

/**
 * A row of dots under a ViewFlow, one per page, the selected page's dot drawn in the active
 * colour.
 */
public class CircleFlowIndicator extends View {
    /**
     * An active or inactive type of 0 draws an outline; any other value fills the dot.
     */
    private static final int STYLE_STROKE = 0;

    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    /**
     * Distance between dot centres; the default of four radii leaves a gap of one dot width
     * between dots.
     */
    private final float mSeparation;
    private final boolean mCentered;
    private ViewFlow mViewFlow;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
        mSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 4 * mRadius);
        mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, true);
        setUpPaint(mActivePaint, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
                a.getInt(R.styleable.CircleFlowIndicator_activeType, 1), density);
        setUpPaint(mInactivePaint, a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x80FFFFFF),
                a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE), density);
        a.recycle();
    }

    private static void setUpPaint(Paint paint, int color, int type, float density) {
        paint.setColor(color);
        paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
        // The stroke width is one dp and matters only for outlined dots.
        paint.setStrokeWidth(density);
    }

    void setViewFlow(ViewFlow viewFlow) {
        mViewFlow = viewFlow;
        // The page count sets the width, so the view is measured again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = mViewFlow == null ? 0 : mViewFlow.getViewsCount();
        // Width is padding plus one dot plus one spacing per extra dot, plus one pixel against
        // truncation. Example: radius 6, spacing 24, three pages and no padding give 12 + 48 + 1 =
        // 61.
        int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * mRadius + Math.max(0, count - 1) * mSeparation) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mViewFlow == null ? 0 : mViewFlow.getViewsCount();
        if (count == 0) {
            return;
        }
        float dotsWidth = 2 * mRadius + (count - 1) * mSeparation;
        // A centred row ignores padding and splits the spare width evenly; otherwise the row
        // starts at the left padding.
        float left = mCentered ? (getWidth() - dotsWidth) / 2 : getPaddingLeft();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The modulo maps a looping adapter's large position onto the shown dots. Example:
        // position 7 with 3 dots marks dot 1.
        int active = mViewFlow.getSelectedItemPosition() % count;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + mRadius + i * mSeparation, cy, mRadius, i == active ? mActivePaint : mInactivePaint);
        }
    }
}
