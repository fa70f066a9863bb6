/*
 * Loads the ad for place "2" and shows it in the given container, all in one call.
 */
package com.dradavan.newlynx.ad.manager;

import android.view.ViewGroup;

import com.library.ad.AdManager;

public class AddPhotoAdManager {
    public static void preloadAndShowNativeAd(ViewGroup viewGroup){
        new AdManager("2").loadAndShow(viewGroup);
    }
}
