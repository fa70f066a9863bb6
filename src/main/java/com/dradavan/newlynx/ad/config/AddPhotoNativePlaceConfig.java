/*
 * Native ad place for the add-photo slot; all request and view setup is inherited.
 */
package com.dradavan.newlynx.ad.config;

public class AddPhotoNativePlaceConfig extends BaseNativePlaceConfig {

    @Override
    protected String placeId() {
        return AdConfigManager.PLACE_ID_ADD_PHOTO_NATIVE;
    }
}
