/*
 * Splits place "4" into separate steps: preloadAd requests an ad with a request listener, hasAd
 * checks the cache, and showNativeAd shows the ad in a container with an event listener.
 */
package com.dradavan.newlynx.ad.manager;

import android.view.ViewGroup;

import com.library.ad.AdManager;
import com.library.ad.core.OnAdEventListener;
import com.library.ad.core.OnRequestListener;

public class PreviewLastAdManager {

    public static boolean hasAd(){
        return AdManager.hasCache("4");
    }

    public static void preloadAd(OnRequestListener listener){
        new AdManager("4").setRequestListener(listener).load();
    }
    public static void showNativeAd(ViewGroup viewGroup,OnAdEventListener adEventListener){
        new AdManager("4").setAdEventListener(adEventListener).show(viewGroup);
    }
}
