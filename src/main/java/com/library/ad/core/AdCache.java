/*
 * Keeps one process-wide map from key to loaded resource, created lazily with double-checked
 * locking on a volatile field. Reads go through availCount, which destroys and evicts an entry as
 * soon as it reports unavailable or holds an empty list. As a result, get returns an entry only
 * while it has at least one item, and null otherwise.
 */
package com.library.ad.core;

import java.util.HashMap;
import java.util.List;

class AdCache {

    private static volatile AdCache INSTANCE;
    private final HashMap<String, BaseResource<?>> mCache;

    static AdCache getInstance() {
        if (INSTANCE == null) {
            synchronized (AdCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdCache();
                }
            }
        }
        return INSTANCE;
    }

    private AdCache() {
        mCache = new HashMap<>(10);
    }

    /**
     * For an available resource holding 3 items this returns 3 and keeps the entry. An available
     * but empty list returns 0 after destroying and removing the entry.
     */
    int availCount(String key) {
        BaseResource<?> resource = mCache.get(key);
        if (resource != null) {
            boolean isAvail = resource.isAvail();
            if (isAvail) {
                List<?> resultList = resource.get();
                int availCount = resultList.size();
                if (availCount == 0) {
                    resource.destroy();
                    mCache.remove(key);
                }
                return availCount;
            } else {
                resource.destroy();
                mCache.remove(key);
            }
        }
        return 0;
    }

    void cache(String key, BaseResource<?> resource) {
        mCache.put(key, resource);
    }

    void clear() {
        mCache.clear();
    }

    /**
     * The count check runs first so that stale entries are evicted before the lookup.
     */
    BaseResource<?> get(String key) {
        int cacheCount = availCount(key);
        if (cacheCount > 0) {
            return mCache.get(key);
        }
        return null;
    }

    void remove(String key) {
        new StringBuilder().append("移除缓存:").append(key);
        mCache.remove(key);
    }
}
