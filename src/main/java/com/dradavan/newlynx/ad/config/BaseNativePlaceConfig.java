/*
 * Shared setup for native ad places. AdMob and Applovin small-native requests are registered under
 * the AM and ALV keys with the number 1, and the same keys map to the view classes that render
 * each network. Most subclasses only supply placeId, though MainNativePlaceConfig overrides both
 * maps.
 */
package com.dradavan.newlynx.ad.config;

import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.BasePlaceConfig;
import com.library.ad.strategy.request.admob.AdMobNativeBaseRequest;
import com.dradavan.newlynx.ad.admob.AdMobAdvancedNativeView;
import com.dradavan.newlynx.ad.applovin.ApplovinNativeView;
import com.dradavan.newlynx.ad.applovin.ApplovinSmallNative;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseNativePlaceConfig extends BasePlaceConfig {


    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap() {
        // The AM and ALV keys used here are the same keys used in the view map below.
        final Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap = new HashMap<>();
        inflatedRequestConfigMap(requestConfigMap, "AM", 1, AdMobNativeBaseRequest.class);
        inflatedRequestConfigMap(requestConfigMap, "ALV", 1, ApplovinSmallNative.class);
        return requestConfigMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> viewClassConfigMap() {
        // AM pairs with the AdMob view that uses the general layout, and ALV pairs with the
        // Applovin frame-layout view.
        final Map<String, Class<? extends BaseAdView>> viewConfigMap = new HashMap<>();
        viewConfigMap.put("AM", AdMobAdvancedNativeView.class);
        viewConfigMap.put("ALV", ApplovinNativeView.class);
        return viewConfigMap;
    }


}
