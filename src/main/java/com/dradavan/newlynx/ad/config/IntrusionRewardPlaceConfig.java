/*
 * Place config for the intrusion-reward slot. AdMob and Applovin video request classes are
 * registered under AM and ALV with the number 4, and the view map is empty.
 */
package com.dradavan.newlynx.ad.config;

import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.BasePlaceConfig;
import com.library.ad.strategy.request.admob.AdMobVideoBaseRequest;
import com.library.ad.strategy.request.applovin.ApplovinvideoRequest;

import java.util.HashMap;
import java.util.Map;

public class IntrusionRewardPlaceConfig extends BasePlaceConfig {

    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_INTRUSION_REWARD;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap() {
        // A new map on every call, filled by the inherited inflatedRequestConfigMap with one entry
        // for each of the two keys.
        final Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap = new HashMap<>();
        inflatedRequestConfigMap(requestConfigMap, "AM", 4, AdMobVideoBaseRequest.class);
        inflatedRequestConfigMap(requestConfigMap, "ALV", 4, ApplovinvideoRequest.class);
        return requestConfigMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> viewClassConfigMap() {
        // Returns an empty map rather than null, so lookups simply find no view class here.
        return new HashMap<>();
    }
}
