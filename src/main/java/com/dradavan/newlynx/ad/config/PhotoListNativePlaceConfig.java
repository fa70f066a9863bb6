/*
 * Place "7", which PhotoListAdManager loads, inheriting every other mapping from
 * BaseNativePlaceConfig.
 */
package com.dradavan.newlynx.ad.config;

public class PhotoListNativePlaceConfig extends BaseNativePlaceConfig {
    @Override
    protected String placeId() {
        return "7";
    }
}
