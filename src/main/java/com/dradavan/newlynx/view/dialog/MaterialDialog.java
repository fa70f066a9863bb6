/*
 * Wraps a plain Dialog inflated from layout_material_dialog. Every setter stores its value in a
 * field and then calls apply(). apply() returns at once until show() has created the Dialog and
 * found its views; after that it copies all stored values onto those views. Settings can therefore
 * be made in any order. show() creates the Dialog only on its first call, and dismiss() keeps that
 * Dialog, so a later show() reuses the same window and views.
 */
package com.dradavan.newlynx.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradavan.newlynx.R;

/**
 * Card dialog with a title, a message or a custom view, and up to two buttons. The setters only
 * record what to show; the window and its buttons are built by the first show(), so
 * getPositiveButton and getNegativeButton return null before it. Setters called later update the
 * shown dialog. A button does not close the dialog: its listener does.
 */
public class MaterialDialog {
    /** Positive button style of a destructive action such as delete; any other value is the usual one. */
    public static final int STYLE_DESTRUCTIVE = 3;

    /**
     * Used for text and colour lookups and as the Dialog's context.
     */
    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitleView;
    private TextView mMessageView;
    private FrameLayout mContentLayout;
    private Button mPositiveButton;
    private Button mNegativeButton;

    /**
     * Recorded settings, copied to the views by apply(). A null title, message text or button text
     * hides the matching view.
     */
    private CharSequence mTitle;
    private CharSequence mMessage;
    private View mView;
    private CharSequence mPositiveText;
    private CharSequence mNegativeText;
    /**
     * Stays 0 unless set through the style overload of setPositiveButton, and 0 is not
     * STYLE_DESTRUCTIVE, so the button uses the usual colour by default.
     */
    private int mPositiveStyle;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;
    private boolean mCanceledOnTouchOutside = true;
    private boolean mKeepScreenOn;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public MaterialDialog(Context context) {
        mContext = context;
    }

    public MaterialDialog setTitle(int resId) {
        return setTitle(mContext.getText(resId));
    }

    public MaterialDialog setTitle(CharSequence title) {
        mTitle = title;
        return apply();
    }

    public MaterialDialog setMessage(int resId) {
        return setMessage(mContext.getText(resId));
    }

    public MaterialDialog setMessage(CharSequence message) {
        mMessage = message;
        return apply();
    }

    /**
     * Shows view in place of the message.
     */
    public MaterialDialog setContentView(View view) {
        mView = view;
        return apply();
    }

    /**
     * Same as setContentView; the two names are interchangeable.
     */
    public MaterialDialog setView(View view) {
        return setContentView(view);
    }

    /**
     * Only this overload records a style. The String overload leaves whatever style was set
     * before.
     */
    public MaterialDialog setPositiveButton(int style, int textResId, View.OnClickListener listener) {
        mPositiveStyle = style;
        return setPositiveButton(mContext.getString(textResId), listener);
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return apply();
    }

    public MaterialDialog setNegativeButton(int textResId, View.OnClickListener listener) {
        return setNegativeButton(mContext.getString(textResId), listener);
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return apply();
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        return apply();
    }

    public MaterialDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        return apply();
    }

    /**
     * Keeps the screen on while the dialog shows.
     */
    public void keepScreenOn() {
        // Nothing here unsets this. apply() adds the window flag on every call once it is true.
        mKeepScreenOn = true;
        apply();
    }

    public Button getPositiveButton() {
        return mPositiveButton;
    }

    public Button getNegativeButton() {
        return mNegativeButton;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        // The views are looked up only here, so every later apply() writes to the same views.
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.layout_material_dialog);
            mDialog.getWindow().setBackgroundDrawableResource(R.drawable.material_dialog_window);
            mTitleView = mDialog.findViewById(R.id.title);
            mMessageView = mDialog.findViewById(R.id.message);
            mContentLayout = mDialog.findViewById(R.id.message_content_view);
            mPositiveButton = mDialog.findViewById(R.id.btn_p);
            mNegativeButton = mDialog.findViewById(R.id.btn_n);
            // The lambdas read the listener fields at click time, so setting a button again after
            // show() replaces its action.
            mPositiveButton.setOnClickListener(v -> mPositiveListener.onClick(v));
            mNegativeButton.setOnClickListener(v -> mNegativeListener.onClick(v));
            // Pushes everything recorded before the first show onto the newly found views.
            apply();
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Puts the recorded settings on the dialog once it exists.
     */
    private MaterialDialog apply() {
        // Before show() there are no views, and the values simply wait in the fields.
        if (mDialog == null) {
            return this;
        }
        mTitleView.setText(mTitle);
        mTitleView.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
        mMessageView.setText(mMessage);
        // A content view hides the message even if a message was also set.
        mMessageView.setVisibility(mView == null ? View.VISIBLE : View.GONE);
        // A View can have only one parent, so a view still attached elsewhere is detached first. A
        // view already in mContentLayout is not added again.
        if (mView != null && mView.getParent() != mContentLayout) {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
            mContentLayout.addView(mView);
        }
        mPositiveButton.setText(mPositiveText);
        mPositiveButton.setVisibility(mPositiveText == null ? View.GONE : View.VISIBLE);
        // Chosen again on every apply: style 3 gives the warning selector, and 0 or any other
        // value gives the recommend selector.
        mPositiveButton.setTextColor(ContextCompat.getColorStateList(mContext, mPositiveStyle == STYLE_DESTRUCTIVE
                ? R.color.dialog_warning_btn_color_selector : R.color.dialog_recommend_btn_color_selector));
        mNegativeButton.setText(mNegativeText);
        mNegativeButton.setVisibility(mNegativeText == null ? View.GONE : View.VISIBLE);
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        mDialog.setOnDismissListener(mOnDismissListener);
        if (mKeepScreenOn) {
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return this;
    }
}
