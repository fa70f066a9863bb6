package com.dradavan.newlynx.ad.config;

import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;
import com.library.ad.strategy.BasePlaceConfig;
import com.library.ad.strategy.request.admob.AdMobVideoBaseRequest;
import com.library.ad.strategy.request.applovin.ApplovinvideoRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewarded video place. Its setup is identical to CalculatorPlaceConfig and
 * IntrusionRewardPlaceConfig apart from the ID.
 */
public class FakeRewardPlaceConfig extends BasePlaceConfig {
    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_FAKE_REWARD;
    }

    @Override
    protected Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap() {
        final Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestConfigMap = new HashMap<>();
        inflatedRequestConfigMap(requestConfigMap, "AM", 4, AdMobVideoBaseRequest.class);
        inflatedRequestConfigMap(requestConfigMap, "ALV", 4, ApplovinvideoRequest.class);
        return requestConfigMap;
    }

    @Override
    protected Map<String, Class<? extends BaseAdView>> viewClassConfigMap() {
        // Returns an empty map rather than null, because no view class is registered for video.
        return new HashMap<>();
    }
}
