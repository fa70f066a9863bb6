/*
 * Native place for the exit-native slot. Like the shared native setup, it registers requests under
 * AM and ALV with the number 1. It uses the medium Applovin request instead of the small one and
 * the preview AdMob view with the mid layout. It extends BasePlaceConfig directly, so nothing
 * comes from BaseNativePlaceConfig.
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

/**
 * Package-private, so only code in this package, such as AdConfigManager, can construct it.
 */
class ExitNativePlaceConfig extends BasePlaceConfig {

    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap() {
        // Both entries use the number 1, the same as the shared native setup; only the Applovin
        // class differs.
        final Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap = new HashMap<>();
        inflatedRequestConfigMap(requestConfigMap, "AM", 1, AdMobNativeBaseRequest.class);
        inflatedRequestConfigMap(requestConfigMap, "ALV", 1, ApplovinMediumNative.class);
        return requestConfigMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> viewClassConfigMap() {
        // Uses the same view pairing as ImportNativeConfig: the mid-layout AdMob view for AM and
        // the frame-layout Applovin view for ALV.
        final Map<String, Class<? extends BaseAdView>> viewConfigMap = new HashMap<>();
        viewConfigMap.put("AM", PreviewAdMobAdvancedNativeView.class);
        viewConfigMap.put("ALV", ApplovinNativeView.class);
        return viewConfigMap;
    }

    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_EXIT_NATIVE;
    }
}
