/*
 * Place config for the open slot. It registers only an AdMob open-ad request, under AM with the
 * number 6, and provides no view classes.
 */
package com.dradavan.newlynx.ad.config;

import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.BasePlaceConfig;
import com.library.ad.strategy.request.admob.AdMobOpenBaseRequest;

import java.util.HashMap;
import java.util.Map;

public class OpenPlaceConfig extends BasePlaceConfig {
    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_OPEN;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap() {
        final Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap = new HashMap<>();
        // No ALV entry is added, so this place has requests under the AM key alone.
        inflatedRequestConfigMap(requestConfigMap, "AM", 6, AdMobOpenBaseRequest.class);
        return requestConfigMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> viewClassConfigMap() {
        // Returns null, not an empty map.
        return null;
    }
}
