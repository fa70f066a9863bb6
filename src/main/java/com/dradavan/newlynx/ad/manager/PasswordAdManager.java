/*
 * Loads and shows place "8", configured by PasswordListNativePlaceConfig, in the given container.
 */
package com.dradavan.newlynx.ad.manager;

import android.view.ViewGroup;

import com.library.ad.AdManager;

public class PasswordAdManager {
    public static void preloadAndShowNativeAd(ViewGroup viewGroup){
        new AdManager("8").loadAndShow(viewGroup);
    }

}
