package com.library.ad.strategy;

import com.library.ad.core.BaseAdRequest;
import com.library.ad.core.BaseAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The registered places. With no strategy server, a place's requests are all of its networks and
 * ad types, networks in reverse key order (so "AM" comes before "ALV") and ad types ascending,
 * and the place id stands in for the unit id.
 */
public class StrategyConfig {
    private static final StrategyConfig INSTANCE = new StrategyConfig();

    private final Map<String, BasePlaceConfig> mPlaceConfigs = new HashMap<>();

    public static StrategyConfig instance() {
        return INSTANCE;
    }

    public void addPlaceConfig(BasePlaceConfig placeConfig) {
        mPlaceConfigs.put(placeConfig.placeId(), placeConfig);
    }

    /**
     * Empty for a place that was never registered.
     */
    public List<BaseAdRequest<?>> createRequests(String placeId) {
        List<BaseAdRequest<?>> requests = new ArrayList<>();
        BasePlaceConfig placeConfig = mPlaceConfigs.get(placeId);
        if (placeConfig == null) {
            return requests;
        }
        Map<String, Map<Integer, Class<? extends BaseAdRequest>>> requestMap = placeConfig.requestConfigMap();
        Map<String, Class<? extends BaseAdView>> viewMap = placeConfig.viewClassConfigMap();
        List<String> networks = new ArrayList<>(requestMap.keySet());
        Collections.sort(networks, Collections.reverseOrder());
        for (String network : networks) {
            for (Map.Entry<Integer, Class<? extends BaseAdRequest>> entry : new TreeMap<>(requestMap.get(network)).entrySet()) {
                try {
                    BaseAdRequest<?> request = entry.getValue().getConstructor(String.class).newInstance(placeId);
                    // The network's view class shows its natives (ad type 1) only; a banner shows itself.
                    request.setPlace(placeId, entry.getKey(), requests.size(),
                            viewMap == null || entry.getKey() != 1 ? null : viewMap.get(network));
                    requests.add(request);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
        return requests;
    }
}
