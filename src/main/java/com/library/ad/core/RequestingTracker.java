/*
 * Holds one shared map from string key to BaseAdRequest, letting static callers register, look up
 * and drop requests by key.
 */
package com.library.ad.core;

import java.util.HashMap;

class RequestingTracker {
    private static final RequestingTracker sRequestingTracker = new RequestingTracker();

    private final HashMap<String, BaseAdRequest> mTracker = new HashMap<>();

    private RequestingTracker() {
    }

    /**
     * Adding with a key already present replaces the earlier request.
     */
    static void add(String key, BaseAdRequest adRequest) {
        sRequestingTracker.mTracker.put(key, adRequest);
    }

    static BaseAdRequest get(String key) {
        return sRequestingTracker.mTracker.get(key);
    }

    static void remove(String key) {
        sRequestingTracker.mTracker.remove(key);
    }
}
