package com.library.ad;

import android.app.Application;
import android.view.ViewGroup;

import com.library.ad.core.AdInfo;
import com.library.ad.core.AdScheduler;
import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.OnAdEventListener;
import com.library.ad.core.OnRequestListener;
import com.library.ad.core.RequestManager;
import com.library.ad.strategy.StrategyConfig;

/**
 * The app's handle on one ad place: load fills the place's cache through its networks, show puts
 * the cached ad into a container (full-screen ads go over the container's activity).
 */
public class AdManager {
    private final String mPlaceId;
    private OnAdEventListener mAdEventListener = new OnAdEventListener();
    private OnRequestListener mRequestListener;

    /**
     * Keeps the application context. The other arguments have no use here: with no strategy
     * server, the registered place configs alone decide a place's requests (see StrategyConfig).
     */
    public static void init(Application application, long appId, String channel, int defaultsRes,
                            boolean enable, boolean debug) {
        AdLibraryContext.init(application);
    }

    public AdManager(String placeId) {
        mPlaceId = placeId;
    }

    public static boolean hasCache(String placeId) {
        return AdScheduler.hasCache(placeId);
    }

    public AdManager setAdEventListener(OnAdEventListener listener) {
        mAdEventListener = listener == null ? new OnAdEventListener() : listener;
        return this;
    }

    public AdManager setRequestListener(OnRequestListener listener) {
        mRequestListener = listener;
        return this;
    }

    public void load() {
        load(null);
    }

    /**
     * Shows a cached ad at once, else loads one and shows it when it arrives.
     */
    public void loadAndShow(ViewGroup container) {
        if (hasCache(mPlaceId)) {
            show(container);
        } else {
            load(container);
        }
    }

    /**
     * Does nothing when no ad is cached for the place.
     */
    public void show(ViewGroup container) {
        BaseAdRequest<?> request = RequestManager.getRequest(mPlaceId);
        if (request == null || !hasCache(mPlaceId)) {
            return;
        }
        request.setAdEventListener(mAdEventListener);
        AdScheduler.showByCache(request.getAdResult(), container);
    }

    private void load(final ViewGroup showIn) {
        AdScheduler.load(StrategyConfig.instance().createRequests(mPlaceId), AdLibraryContext.getActivity())
                .start(new OnRequestListener() {
                    @Override
                    public void onStart() {
                        if (mRequestListener != null) {
                            mRequestListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(AdInfo adInfo) {
                        if (mRequestListener != null) {
                            mRequestListener.onSuccess(adInfo);
                        }
                        if (showIn != null) {
                            show(showIn);
                        }
                    }

                    @Override
                    public void onFailure(AdInfo adInfo) {
                        if (mRequestListener != null) {
                            mRequestListener.onFailure(adInfo);
                        }
                    }
                });
    }
}
