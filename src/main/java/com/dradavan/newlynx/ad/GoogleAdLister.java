/*
 * Listens to ad events for a single placement id and turns clicks, load failures and load
 * successes into analytics events, with labels chosen by that id. Only ids "1", "3", "4" and "9"
 * produce events; any other id is ignored. Every click also sets a flag that callers read with
 * isHaveQuit and reset with setHaveQuit. A click on placement "1" also updates the current user's
 * stored preferences.
 */
package com.dradavan.newlynx.ad;

import com.library.ad.core.AdInfo;
import com.library.ad.core.OnAdEventListener;
import com.library.ad.core.OnRequestListener;
import com.dradavan.newlynx.statistics.Statistics;
import com.dradavan.newlynx.util.LynxPreferences;

public class GoogleAdLister extends OnAdEventListener implements OnRequestListener {
    private static String TAG = "GoogleAdLister";
    private String placementId;

    public GoogleAdLister(String placementId) {
        this.placementId = placementId;
    }

    public boolean isHaveQuit() {
        return isHaveQuit;
    }

    public void setHaveQuit(boolean haveQuit) {
        isHaveQuit = haveQuit;
    }

    /**
     * Set by onClick for any placement, including ids that log nothing; only setHaveQuit clears
     * it.
     */
    private boolean isHaveQuit = false;

    @Override
    public void onClick(AdInfo adInfo, int network) {
        isHaveQuit = true;
        if ("3".equals(placementId)) {
            Statistics.googleTrackNoException("Ad Clicks", "Click Insert Photo Ad", "Admob", 0l);
        } else if ("4".equals(placementId)) {
            Statistics.googleTrackNoException("Ad Clicks", "Click Last Photo Ad", "Admob", 0l);
        } else if ("1".equals(placementId)) {
            // For the main page ad, this clears the stored last banner ad type for the current
            // user and marks that the user jumped out through an ad.
            LynxPreferences.getInstance().setLastShowBannerAdType(LynxPreferences.getInstance().getUserNamePreferences(), "");
            Statistics.googleTrackNoException("Ad Clicks", "Click Main Page Ad", "Admob", 0l);
            LynxPreferences.getInstance().setAdJumpOut(LynxPreferences.getInstance().getUserNamePreferences(), true);
        } else if ("9".equals(placementId)) {
            Statistics.googleTrackNoException("Ad Clicks", "Click Leave  Ad", "Admob", 0l);
        }
    }

    @Override
    public void onClose(AdInfo adInfo, int network) {

    }

    @Override
    public void onShow(AdInfo adInfo, int network) {

    }

    @Override
    public void onFailure(AdInfo adInfo) {
        // Failure and success events pass a null label and zero value; only the action text tells
        // placements apart.
        if ("3".equals(placementId)) {
            Statistics.googleTrackNoException("Ad Admob Get", "Get Insert Photo Ad fail", null, 0l);
        } else if ("4".equals(placementId)) {
            Statistics.googleTrackNoException("Ad Admob Get", "Get Last Photo Ad fail", null, 0l);
        } else if ("1".equals(placementId)) {
            Statistics.googleTrackNoException("Ad Admob Get", "Get main page ad fail", null, 0l);

        } else if ("9".equals(placementId)) {
            Statistics.googleTrackNoException("Ad Admob Get", "Get Leave Ad fail", null, 0l);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(AdInfo info) {
        if ("3".equals(placementId)) {
            Statistics.googleTrackNoException("Ad Admob Get", "Get Insert Photo Ad success", null, 0l);
        } else if ("4".equals(placementId)) {
            Statistics.googleTrackNoException("Ad Admob Get", "Get Last Photo Ad success", null, 0l);
        } else if ("1".equals(placementId)) {
            Statistics.googleTrackNoException("Ad Admob Get", "Get main page ad success", null, 0l);
        } else if ("9".equals(placementId)) {
            Statistics.googleTrackNoException("Ad Admob Get", "Get Leave Ad success", null, 0l);
        }
    }
}
