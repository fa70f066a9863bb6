/*
 * A LinearLayout that inflates a promo card (image, icon, title, subtitle) and passes clicks on
 * itself to a listener, along with the AdType given at construction. It also records, once,
 * whether it has come on screen. That check runs from a runnable posted 2 seconds after
 * construction and on every scroll change. The scroll listener is re-registered on each global
 * layout pass, and detaching removes both listeners and the pending runnable.
 */
package com.dradavan.lynx.ad.nq;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavan.newlynx.R;

public class NqFamilyLayout extends LinearLayout
        implements ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener , View.OnClickListener
{
	private AdClickListener adClickListener = null;
    /**
     * Set to true the first time checkVisible finds the view on screen, and never reset.
     */
    private boolean visible = false;

    private Runnable pendingCheck;

    private TextView title,subTitle;
    private ImageView icon,image;
    
    private AdType adType;

    public static enum AdType{
        CM,
        BST,
        VT,
        CB,
    }

    public interface AdClickListener{
        void onAdClick(AdType adType);
    }

    public void setNqAdClickListener(AdClickListener adClickListener)
    {
        this.adClickListener = adClickListener;
    }

    private Runnable createCheckRunnable()
    {
        return new Runnable() {
            @Override
            public void run() {
                checkVisible();
            }
        };
    }

    /**
     * Reads the view's top edge y on screen; a y of 0 or a y below the display bottom counts as
     * not visible. With heightPixels 1920, y 2000 returns early while y 500 sets visible.
     */
    public void checkVisible()
    {
        if (visible)
        {
            return;
        }

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int h = dm.heightPixels;
        int[] locations = new int[2];
        getLocationOnScreen(locations);
        if (locations[1] == 0 || locations[1] > h)
        {
            return;
        }
        visible = true;
    }

	public NqFamilyLayout(Context context, AdType adType)
    {
		super(context);
		this.adType = adType;
		this.initView(context);
	}

    protected void initView(Context context)
    {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root the inflater attaches the layout to this view and returns the root,
		// so mainLayout is this layout itself and the click listener covers the whole card.
		LinearLayout mainLayout = (LinearLayout) inflater.inflate(
				R.layout.nqfamly_layout, this);
        mainLayout.setOnClickListener(this);
		image = (ImageView) mainLayout.findViewById(R.id.big_image);
		icon = (ImageView) mainLayout.findViewById(R.id.big_icon);
		title = (TextView) mainLayout.findViewById(R.id.big_title);
		subTitle = (TextView) mainLayout.findViewById(R.id.big_subtitle);
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Keeps the runnable in pendingCheck so onDetachedFromWindow can cancel it.
        postDelayed(pendingCheck = createCheckRunnable(), 2000);
	}

    @Override
    public void onClick(View v) {
        if (adClickListener != null){
            adClickListener.onAdClick(adType);
        }
    }

	public void setImage(int picId)
    {
		image.setBackgroundResource(picId);
	}

	public void setIcon(int iconId)
    {
		icon.setBackgroundResource(iconId);
	}

	public void setTitle(int titleId)
    {
        title.setText(titleId);
	}

	public void setSubTitle(int subTitleId)
    {
        subTitle.setText(subTitleId);
	}

    @Override
    protected void onDetachedFromWindow()
    {
        this.getViewTreeObserver().removeOnScrollChangedListener(this);
        this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (this.pendingCheck != null)
        {
            removeCallbacks(this.pendingCheck);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout()
    {
        // Removing before adding keeps a single scroll registration, since this callback runs on
        // every layout pass.
        getViewTreeObserver().removeOnScrollChangedListener(this);
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onScrollChanged()
    {
        checkVisible();
    }
}
