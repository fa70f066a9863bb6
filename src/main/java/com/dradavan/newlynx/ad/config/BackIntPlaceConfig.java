/*
 * Place config for the back-interstitial slot. It maps the AM and ALV keys to the AdMob and
 * Applovin interstitial request classes, both registered with the number 3, and supplies no view
 * classes.
 */
package com.dradavan.newlynx.ad.config;

import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.BasePlaceConfig;
import com.library.ad.strategy.request.admob.AdMobInterstitialAdBaseRequest;
import com.library.ad.strategy.request.applovin.ApplovinInterstitialRequest;

import java.util.HashMap;
import java.util.Map;

public class BackIntPlaceConfig extends BasePlaceConfig {
    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_BACK_INT;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap() {
        // A new map is built on every call and filled by the inherited inflatedRequestConfigMap,
        // one entry per key.
        final Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap = new HashMap<>();
        inflatedRequestConfigMap(requestConfigMap, "AM", 3, AdMobInterstitialAdBaseRequest.class);
        inflatedRequestConfigMap(requestConfigMap, "ALV", 3, ApplovinInterstitialRequest.class);
        return requestConfigMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> viewClassConfigMap() {
        // Returns null rather than an empty map, so whatever reads this must accept null.
        return null;
    }
}
