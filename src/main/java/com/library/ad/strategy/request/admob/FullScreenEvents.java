/*
 * Adapts AdMob's full-screen content callback to OnAdEventListener; the AdMob full-screen requests
 * attach one to each ad before showing it, and every event carries value 0.
 */
package com.library.ad.strategy.request.admob;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.library.ad.core.BaseAdRequest;

/**
 * Passes a full-screen ad's show, click and dismissal to the request's listener.
 */
class FullScreenEvents extends FullScreenContentCallback {
    /**
     * The listener is read from this request at each event, so the one set most recently is used.
     */
    private final BaseAdRequest<?> mRequest;

    FullScreenEvents(BaseAdRequest<?> request) {
        mRequest = request;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        mRequest.getInnerAdEventListener().onShow(mRequest.getAdInfo(), 0);
    }

    @Override
    public void onAdClicked() {
        mRequest.getInnerAdEventListener().onClick(mRequest.getAdInfo(), 0);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        mRequest.getInnerAdEventListener().onClose(mRequest.getAdInfo(), 0);
    }
}
