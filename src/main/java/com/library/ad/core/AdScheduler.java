/*
 * Static entry points over the shared AdCache, plus factories that create a RequestManager.
 * showByCache looks up the cached resource for the result's key and binds it. It evicts the entry
 * when it is no longer available after binding.
 */
package com.library.ad.core;

import android.view.ViewGroup;

import java.util.List;

public class AdScheduler {

    public static int cacheCount(String key) {
        return AdCache.getInstance().availCount(key);
    }

    public static void clearCache() {
        AdCache.getInstance().clear();
    }

    public static boolean hasCache(String key) {
        return cacheCount(key) > 0;
    }

    public static RequestManager load(List<BaseAdRequest<?>> requestList, Object tag) {
        return new RequestManager(requestList, tag);
    }

    public static RequestManager load(Object tag, BaseAdRequest<?>... requestList) {
        return new RequestManager(tag, requestList);
    }

    public static void removeCache(String key) {
        AdCache.getInstance().remove(key);
    }

    public static boolean showByCache(BaseAdResult result, ViewGroup container) {
        if (result == null) {
            return false;
        } else if ((result.getAdType() == 1 || result.getAdType() == 2) && container == null) {
            return false;
        }
        // Yields null when nothing usable is cached, and bind receives that null.
        BaseResource<?> resource = AdCache.getInstance().get(result.getKey());
        boolean isBinded = result.bind(container, resource);
        // Availability is checked again after binding, so a resource that is now unavailable is
        // removed from the cache.
        if (isBinded && !resource.isAvail()) {
            AdCache.getInstance().remove(result.getKey());
        }
        return isBinded;
    }
}
