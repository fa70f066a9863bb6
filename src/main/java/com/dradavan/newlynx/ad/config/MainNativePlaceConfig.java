/*
 * Main-screen place that inherits from the native base but swaps in banner requests. The
 * bottom-anchored AdMob banner and the Applovin banner are registered under AM and ALV with the
 * number 2, and the empty view map replaces the inherited native views.
 */
package com.dradavan.newlynx.ad.config;

import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.request.applovin.ApplovinBannerRequest;
import com.dradavan.newlynx.ad.admob.AdmobBannerBottomRequest;

import java.util.HashMap;
import java.util.Map;

public class MainNativePlaceConfig extends BaseNativePlaceConfig {

    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_MAIN_NATIVE;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap() {
        // Replaces the parent's map instead of adding to it, so no native requests remain for this
        // place.
        final Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap = new HashMap<>();
        inflatedRequestConfigMap(requestConfigMap, "AM", 2, AdmobBannerBottomRequest.class);
        inflatedRequestConfigMap(requestConfigMap, "ALV", 2, ApplovinBannerRequest.class);
        return requestConfigMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> viewClassConfigMap() {
        // Returns an empty map, which drops the AM and ALV native views set up by the base class.
        return new HashMap<>();
    }
}
