/*
 * Loads and shows place "5" in the given container in one call, with no listeners attached.
 */
package com.dradavan.newlynx.ad.manager;

import android.view.ViewGroup;

import com.library.ad.AdManager;

public class IntrusionAdManager {
    public static void preloadAndShowNativeAd(ViewGroup viewGroup){
        new AdManager("5").loadAndShow(viewGroup);
    }
}
