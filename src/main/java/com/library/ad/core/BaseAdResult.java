package com.library.ad.core;

import android.view.ViewGroup;

/**
 * Shows the resource cached under a place through the request that loaded it.
 */
public class BaseAdResult {
    private final BaseAdRequest mRequest;

    public BaseAdResult(BaseAdRequest<?> request) {
        mRequest = request;
    }

    public int getAdType() {
        return mRequest.getAdInfo().getAdType();
    }

    public String getKey() {
        return mRequest.getPlaceId();
    }

    /**
     * False when nothing is cached or the ad could not be shown; a shown ad counts one show.
     */
    public boolean bind(ViewGroup container, BaseResource<?> resource) {
        if (resource == null || resource.get().isEmpty()) {
            return false;
        }
        boolean shown = mRequest.show(container, resource.get().get(0));
        if (shown && resource instanceof AdResource) {
            ((AdResource<?>) resource).increaseShowTimes();
        }
        return shown;
    }
}
