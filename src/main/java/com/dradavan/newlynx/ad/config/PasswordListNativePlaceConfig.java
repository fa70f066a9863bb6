/*
 * Declares ad place "8", the same id PasswordAdManager passes to AdManager, by overriding three
 * BasePlaceConfig hooks: the place id, a request table keyed by network string and integer, and
 * one view class per network string. Unlike the preview configs here, it registers request classes
 * under both 2 and 1 for each of the "AM" and "ALV" keys.
 */
package com.dradavan.newlynx.ad.config;

import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.BasePlaceConfig;
import com.library.ad.strategy.request.admob.AdMobNativeBaseRequest;
import com.library.ad.strategy.request.applovin.ApplovinBannerRequest;
import com.dradavan.newlynx.ad.admob.AdMobAdvancedNativeView;
import com.dradavan.newlynx.ad.admob.AdmobBannerTopRequest;
import com.dradavan.newlynx.ad.applovin.ApplovinNativeView;
import com.dradavan.newlynx.ad.applovin.ApplovinSmallNative;

import java.util.HashMap;
import java.util.Map;

public class PasswordListNativePlaceConfig extends BasePlaceConfig {

    @Override
    protected String placeId() {
        return "8";
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap() {
        Map<String ,Map<Integer, Class<? extends BaseAdRequest>>> map = new HashMap<>();
        // The entries under 2 pair banner request classes with each key, and the entries under 1
        // below pair native request classes.
        inflatedRequestConfigMap(map,"AM",2,AdmobBannerTopRequest.class);
        inflatedRequestConfigMap(map,"ALV",2,ApplovinBannerRequest.class);
        inflatedRequestConfigMap(map,"AM",1, AdMobNativeBaseRequest.class);
        inflatedRequestConfigMap(map,"ALV",1, ApplovinSmallNative.class);
        return map;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> viewClassConfigMap() {
        // Uses the same two keys as requestConfigMap, with one view class for each.
        Map<String ,Class<? extends BaseAdView>> map = new HashMap<>();
        map.put("AM", AdMobAdvancedNativeView.class);
        map.put("ALV", ApplovinNativeView.class);
        return map;
    }
}
