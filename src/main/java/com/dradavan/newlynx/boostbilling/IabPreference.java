/*
 * Stores per-user billing flags through LynxPreferences, keyed by the current user name: whether
 * in-app billing is supported, whether the user is a member, and when purchases were last checked.
 * isShowGuide combines the first two flags. canCheckPurchase limits checks to one per day unless
 * mIsUpdate forces one.
 */
package com.dradavan.newlynx.boostbilling;

import com.dradavan.newlynx.ad.PreferencesHelper;
import com.dradavan.newlynx.util.LynxPreferences;

public class IabPreference {
    /**
     * While true, canCheckPurchase allows a check before the interval has passed; setMember clears
     * it.
     */
    public static boolean mIsUpdate;
    private static final String FILE_NAME = "InAppBilling";
    /**
     * 24 hours in milliseconds: 1000*60*60*24 = 86,400,000.
     */
    private static final long CHECK_PURCHASE_INTERVAL = 1000 * 60 * 60 * 24;
    private static final int MAX_GUIDE_TIMES = 2;


    public static boolean isSupportedIab() {
        String username = LynxPreferences.getInstance().getUserNamePreferences();
        return LynxPreferences.getInstance().getIsSupportedPreferences(username);
    }

    public static void setSupportedIab(boolean isSupported) {
        String username = LynxPreferences.getInstance().getUserNamePreferences();
        LynxPreferences.getInstance().setIsSupportedPreferences(username, isSupported);
    }

    /**
     * Returns true when the stored member flag is set (the user paid), or when the remote "Ad"
     * switch, which defaults to true, is off.
     */
    public static boolean isMember() {
        String username = LynxPreferences.getInstance().getUserNamePreferences();
        boolean isMember = LynxPreferences.getInstance().getIsMemberPreferences(username);

        boolean isAddOnAd = PreferencesHelper.get("Ad", Boolean.TRUE).booleanValue();

        if (isMember || !isAddOnAd) {
            return true;
        }
        return false;
    }

    public static boolean isShowGuide() {
        // True only when billing is supported and isMember is false, so a disabled remote Ad
        // switch also hides the guide.
        if (isSupportedIab() && !isMember()) {
            return true;
        }
        return false;
    }

    public static void setMember(boolean member) {
        if (mIsUpdate) {
            mIsUpdate = false;
        }
        String username = LynxPreferences.getInstance().getUserNamePreferences();
        LynxPreferences.getInstance().setIsMemberPreferences(username, member);
    }

    public static boolean canCheckPurchase() {

        String username = LynxPreferences.getInstance().getUserNamePreferences();
        long lastTime = LynxPreferences.getInstance().getCheckTimePreferences(username);

        // Example: a check 25 hours ago gives 90,000,000 > 86,400,000, so true; after 23 hours the
        // result depends on mIsUpdate.
        if (System.currentTimeMillis() - lastTime > CHECK_PURCHASE_INTERVAL) {
            return true;
        } else {
            if (mIsUpdate) {
                return true;
            }
        }
        return false;
    }

    public static void setCheckPurchaseTime() {
        String username = LynxPreferences.getInstance().getUserNamePreferences();
        LynxPreferences.getInstance().setCheckTimePreferences(username, System.currentTimeMillis());
    }
}
