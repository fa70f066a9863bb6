/*
 * Ad card view that inflates an image, icon, title and subtitle into itself and reports clicks on
 * it to an NqAdClickListener, passing the AdType given at construction. It also records, once,
 * whether its top edge has come within the screen height. A check runs 2000 ms after construction
 * and again on every scroll event; the scroll listener is attached from the global-layout
 * callback. Detaching from the window removes both tree listeners and the pending delayed check.
 */
package com.dradavan.newlynx.ad.nq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradavan.newlynx.R;

/**
 * <pre>
 *
 *
 * NQ互换大图图片
 * </pre>
 */
public class NqFamilyLayout extends LinearLayout implements ViewTreeObserver.OnScrollChangedListener,
        ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {

    protected Context mContext;
    private ImageView mBigImage;
    private ImageView mBigIcon;
    private TextView mBigTitle;
    private TextView mBigSubTitle;
    private NqAdClickListener nqAdClickListener = null;
    /**
     * Set to true by setShow once the view's top is on screen; nothing in this class sets it back
     * to false.
     */
    private boolean mIsShow = false;
    /**
     * Kept so that onDetachedFromWindow can cancel the delayed check if the view leaves before the
     * 2000 ms pass.
     */
    private Runnable mSetShowWhenInit;
    private AdType mAdType;

    public NqFamilyLayout(Context context, AdType adType) {
        super(context);
        mAdType = adType;
        init(context);
    }

    @NonNull
    private Runnable setShowWhenInit() {
        return new Runnable() {
            @Override
            public void run() {
                setShow();
            }
        };
    }

    protected void init(Context context) {
        LinearLayout remarkLayout;

        //加载布局
        LayoutInflater remarkLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the views to this layout and returns it, so the
        // click listener covers the whole card.
        remarkLayout = (LinearLayout) remarkLayoutInflater.inflate(R.layout.nqfamly_layout, this);
        remarkLayout.setOnClickListener(this);
        mBigImage = remarkLayout.findViewById(R.id.big_image);
        mBigIcon = remarkLayout.findViewById(R.id.big_icon);
        mBigTitle = remarkLayout.findViewById(R.id.big_title);
        mBigSubTitle = remarkLayout.findViewById(R.id.big_subtitle);

        // The scroll listener is attached later, in onGlobalLayout, once a layout pass has
        // happened.
        getViewTreeObserver().addOnGlobalLayoutListener(this);

        // 初始化延迟2s
        postDelayed(mSetShowWhenInit = setShowWhenInit(), 2000);
    }

    @Override
    public void onClick(View view) {
        if (nqAdClickListener != null)
            nqAdClickListener.onClick(mAdType);
    }


    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        getViewTreeObserver().removeGlobalOnLayoutListener(this);

        if (mSetShowWhenInit != null)
            removeCallbacks(mSetShowWhenInit);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        // Global layout fires on every layout pass, so removing first keeps a single scroll
        // registration.
        getViewTreeObserver().removeOnScrollChangedListener(this);
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onScrollChanged() {
        setShow();
    }

    public void setIcon(int resId) {
        mBigIcon.setBackgroundResource(resId);
    }

    public void setImage(int resId) {
        mBigImage.setBackgroundResource(resId);
    }

    public void setNqAdClickListener(NqAdClickListener nqAdClickListener) {

        this.nqAdClickListener = nqAdClickListener;
    }

    public void setShow() {

        if (mIsShow)
            return;

        // Example: with a 1920 px screen height, a top edge at y=1500 sets mIsShow, but y=2100 or
        // y=0 does not.
        int height = getContext().getResources().getDisplayMetrics().heightPixels;
        int[] locationNq = new int[2];
        getLocationOnScreen(locationNq);
        if (locationNq[1] != 0 && locationNq[1] <= height) {
            mIsShow = true;
        }
    }

    public void setSubTitle(int resId) {
        mBigSubTitle.setText(resId);
    }

    public void setTitle(int resId) {
        mBigTitle.setText(resId);
    }

    public enum AdType {
        CM, BST, VT, CB, SY
    }

    public interface NqAdClickListener {
        void onClick(AdType type);
    }
}
