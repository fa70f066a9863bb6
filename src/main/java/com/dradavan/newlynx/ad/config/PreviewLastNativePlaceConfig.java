/*
 * Configures ad place "4", the id that PreviewLastAdManager loads, shows and checks in the cache.
 * Each of the "AM" and "ALV" keys gets one request class under 1, AdMobNativeBaseRequest or
 * ApplovinMediumNative. Views are PreviewAdMobAdvancedNativeView or ApplovinNativeView. Apart from
 * the place id it matches PreviewNativePlaceConfig.
 */
package com.dradavan.newlynx.ad.config;

import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.BasePlaceConfig;
import com.library.ad.strategy.request.admob.AdMobNativeBaseRequest;
import com.dradavan.newlynx.ad.admob.PreviewAdMobAdvancedNativeView;
import com.dradavan.newlynx.ad.applovin.ApplovinMediumNative;
import com.dradavan.newlynx.ad.applovin.ApplovinNativeView;

import java.util.HashMap;
import java.util.Map;

public class PreviewLastNativePlaceConfig extends BasePlaceConfig {

    @Override
    protected String placeId() {
        return "4";
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap() {
        Map<String ,Map<Integer, Class<? extends BaseAdRequest>>> map = new HashMap<>();
        inflatedRequestConfigMap(map,"AM",1, AdMobNativeBaseRequest.class);
        inflatedRequestConfigMap(map,"ALV",1, ApplovinMediumNative.class);
        return map;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> viewClassConfigMap() {
        Map<String ,Class<? extends BaseAdView>> map = new HashMap<>();
        map.put("AM", PreviewAdMobAdvancedNativeView.class);
        map.put("ALV", ApplovinNativeView.class);
        return map;
    }

}
