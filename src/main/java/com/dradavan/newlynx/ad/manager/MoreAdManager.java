/*
 * Loads and shows place "6" in the given container in a single call.
 */
package com.dradavan.newlynx.ad.manager;

import android.view.ViewGroup;

import com.library.ad.AdManager;

public class MoreAdManager {
    public static void loadMoreAd(ViewGroup viewGroup){
        new AdManager("6").loadAndShow(viewGroup);
    }
}
