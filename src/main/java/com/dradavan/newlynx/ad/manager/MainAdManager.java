/*
 * Loads and shows place "1" in the given container and attaches a listener that acts only on
 * clicks.
 */
package com.dradavan.newlynx.ad.manager;

import android.view.ViewGroup;

import com.library.ad.AdManager;
import com.library.ad.core.AdInfo;
import com.library.ad.core.OnAdEventListener;
import com.dradavan.newlynx.statistics.Statistics;
import com.dradavan.newlynx.util.LynxPreferences;

public class MainAdManager {
    public static void preloadAndShowNativeAd(ViewGroup viewGroup){
        OnAdEventListener adEventListener=new OnAdEventListener(){
            @Override
            public void onClick(AdInfo info, int type) {
                // On a click, clears the user's stored last banner ad type to an empty string,
                // logs an analytics event with value 0, and flags the user as having jumped out to
                // an ad; show and close events do nothing.
                LynxPreferences.getInstance().setLastShowBannerAdType(LynxPreferences.getInstance().getUserNamePreferences(), "");
                Statistics.googleTrackNoException(
                        "Ad Clicks",
                        "Click Main Page Ad",
                        "Admob", (long) 0);
                LynxPreferences.getInstance().setAdJumpOut(
                        LynxPreferences.getInstance().getUserNamePreferences(), true);
            }

            @Override
            public void onShow(AdInfo info, int type) {
            }

            @Override
            public void onClose(AdInfo info, int type) {
            }
        };
        new AdManager("1").setAdEventListener(adEventListener).loadAndShow(viewGroup);
    }
}
