package com.library.ad.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.library.ad.AdLibraryContext;
import com.library.ad.statistics.AdEvent;
import com.library.ad.statistics.EventBean;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One network's load for one place. performLoad starts the SDK load; the SDK callback reports
 * requestSuccess, which caches the ad under the place id, or requestFailure, after which the
 * RequestManager tries the next network. Requests sort by priority, lowest first.
 */
public abstract class BaseAdRequest<T> implements Comparable {
    /**
     * A loaded ad is kept for an hour and shown once.
     */
    static final long EXPIRE_TIME = 60 * 60 * 1000;
    static final int MAX_SHOW_TIMES = 1;
    static final int EVENT_REQUEST_SUCCESS = 1;
    static final int EVENT_REQUEST_FAILURE = 2;

    private final AdInfo mAdInfo;
    private Class<? extends BaseAdView> mViewClass;
    private OnAdEventListener mAdEventListener;
    private BaseAdResult mAdResult;
    RequestManager mManager;
    /**
     * The tag the load was started with: the activity current at that time.
     */
    protected Object reference;

    public BaseAdRequest(String source, String unitId) {
        mAdInfo = new AdInfo(source, unitId);
    }

    protected abstract boolean performLoad(int timeOut);

    /**
     * Set by the strategy before the load: place, ad type, priority and the view class of this
     * network for its natives (null for banners and full-screen ads).
     */
    public void setPlace(String placeId, int adType, int priority, Class<? extends BaseAdView> viewClass) {
        mAdInfo.setPlace(placeId, adType, priority);
        mViewClass = viewClass;
    }

    public String getPlaceId() {
        return mAdInfo.getPlaceId();
    }

    public String getUnitId() {
        return mAdInfo.getUnitId();
    }

    public AdInfo getAdInfo() {
        return mAdInfo;
    }

    /**
     * A request's own variant (such as a native template size); 0 when it has none.
     */
    public int getType() {
        return 0;
    }

    /**
     * The listener of whoever shows the ad; null until then.
     */
    public OnAdEventListener getInnerAdEventListener() {
        return mAdEventListener;
    }

    public void setAdEventListener(OnAdEventListener listener) {
        mAdEventListener = listener;
    }

    public BaseAdResult getAdResult() {
        if (mAdResult == null) {
            mAdResult = new BaseAdResult(this);
        }
        return mAdResult;
    }

    protected AdResource<T> createResource(T ad) {
        return new AdResource<>(new ArrayList<>(Collections.singletonList(ad)),
                System.currentTimeMillis() + EXPIRE_TIME, MAX_SHOW_TIMES);
    }

    protected void requestSuccess(String tag, BaseResource<T> resource) {
        requestSuccess(tag, getAdResult(), resource);
    }

    protected void requestSuccess(String tag, BaseAdResult adResult, BaseResource<T> resource) {
        mAdResult = adResult;
        AdEvent.add(new EventBean(mAdInfo, EVENT_REQUEST_SUCCESS, tag));
        AdCache.getInstance().cache(adResult.getKey(), resource);
        RequestingTracker.add(adResult.getKey(), this);
        if (mManager != null) {
            mManager.onRequestSuccess(this);
        }
    }

    protected void requestFailure(String tag, Object error) {
        AdEvent.add(new EventBean(mAdInfo, EVENT_REQUEST_FAILURE, tag));
        if (mManager != null) {
            mManager.onRequestFailure(this);
        }
    }

    /**
     * Called when the load is given up; a result arriving later is cached but reported to no one.
     */
    public void onDestroy() {
        mManager = null;
    }

    /**
     * Shows a loaded ad: through the place's view class when it has one, else the ad itself when
     * it is a view (banners). Full-screen requests override this.
     */
    protected boolean show(ViewGroup container, T ad) {
        View view = null;
        if (mViewClass != null) {
            try {
                BaseAdView adView = mViewClass.getConstructor(Context.class).newInstance(container.getContext());
                if (adView.bind(ad)) {
                    view = adView;
                }
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        } else if (ad instanceof View) {
            view = (View) ad;
        }
        if (view == null) {
            return false;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
        return true;
    }

    /**
     * The activity a full-screen ad is shown over: the container's, else the current one.
     */
    protected Activity activityOf(ViewGroup container) {
        Context context = container.getContext();
        return context instanceof Activity ? (Activity) context : AdLibraryContext.getActivity();
    }

    @Override
    public int compareTo(Object o) {
        return Integer.compare(mAdInfo.getpriority(), ((BaseAdRequest<?>) o).mAdInfo.getpriority());
    }
}
