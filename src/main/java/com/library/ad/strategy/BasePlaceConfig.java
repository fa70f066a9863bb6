package com.library.ad.strategy;

import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad place: for each network key ("AM" AdMob, "ALV" AppLovin) the request class per ad type,
 * and the view class that shows that network's native ads.
 */
public abstract class BasePlaceConfig {

    protected abstract String placeId();

    protected abstract Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap();

    /**
     * May return null or an empty map when the place has no native views.
     */
    protected abstract Map<String, Class<? extends BaseAdView>> viewClassConfigMap();

    protected void inflatedRequestConfigMap(Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap,
                                            String network, int adType, Class<? extends BaseAdRequest> requestClass) {
        Map<Integer, Class<? extends BaseAdRequest>> typeMap = requestConfigMap.get(network);
        if (typeMap == null) {
            typeMap = new HashMap<>();
            requestConfigMap.put(network, typeMap);
        }
        typeMap.put(adType, requestClass);
    }
}
