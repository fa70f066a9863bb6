/*
 * Loads and shows place "7", configured by PhotoListNativePlaceConfig, in the given container.
 */
package com.dradavan.newlynx.ad.manager;

import android.view.ViewGroup;

import com.library.ad.AdManager;

public class PhotoListAdManager {

    public static void preloadAndShowNativeAd(ViewGroup viewGroup){
        new AdManager("7").loadAndShow(viewGroup);
    }

}
