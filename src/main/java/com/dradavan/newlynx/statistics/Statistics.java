/*
 * Reports user actions to Google Analytics as category/action/label events. Each public event
 * method passes fixed strings (sometimes with a count or purchase size) to the four-argument
 * googleTrack inside a try/catch, then calls printGoogleTrackLog, whose body is empty. All sending
 * goes through the private five-argument googleTrack. It rejects an empty category or action, sets
 * a 100% sample rate on the application's shared Tracker, and adds label and value only when the
 * label is non-empty. Both googleTrack overloads and printGoogleTrackLog are static synchronized,
 * so they all lock the Statistics class and a sample-rate change and its send cannot interleave
 * with another call through this class.
 */
package com.dradavan.newlynx.statistics;

import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.util.LynxLog;

/**
 * Holds only static methods and state, so callers use it without creating an instance.
 */
public class Statistics {
    private static final String SHOP_TAG = "SPACE_SHOP";
    /**
     * Log tag read only by googleTrackNoException for its debug line; no other method here logs
     * through LynxLog.
     */
    private static String TAG = "AD_STATISTIC";

    /**
     * Sends a three-level event: category "access album", action "Click Access", label naming the
     * button chosen. Because the label is non-empty, the inner googleTrack also attaches the value
     * 0.
     */
    public static void accessAlbumClickCancel() {
        try {
            // Catching Exception here means a tracking failure is printed and swallowed rather
            // than thrown into the calling UI code. The printGoogleTrackLog call below still runs
            // either way.
            googleTrack("access album", "Click Access", "Click Cancel", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "access album", "Click Access", "Click Cancel", 0);
    }

    public static void accessAlbumClickShare() {
        try {
            googleTrack("access album", "Click Access", "Click Share", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "access album", "Click Access", "Click Share", 0);
    }

    public static void accessAlbumSuccess() {
        try {
            googleTrack("access album", "Click Access", "Click OK", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "access album", "Click Access", "Click OK", 0);
    }

    /**
     * Shares category and action with activateClassicMode; only the label tells the two modes
     * apart in the reports.
     */
    public static void activateCalculatorMode() {
        try {
            googleTrack("PIN Code Page Show", "Show PIN Code Page", "Activate Calculator Mode", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "PIN Code Page Show", "Show PIN Code Page", "Activate Calculator Mode", 0);
    }

    public static void activateClassicMode() {
        try {
            googleTrack("PIN Code Page Show", "Show PIN Code Page", "Activate Classic Mode", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "PIN Code Page Show", "Show PIN Code Page", "Activate Classic Mode", 0);
    }

    /**
     * The purchase size becomes the action and the reason becomes the label. For position 1 the
     * action is "200GB". For a position outside 0–2 the action is "", so googleTrack throws, the
     * catch prints it, and no event is sent. A null or empty reason sends the event without a
     * label or value.
     */
    public static void buySpaceFail(int position, String reason) {
        try {
            googleTrack("Purchase fail", getPurchaseByPosition(position), reason, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "SPACE_SHOP" screen argument marks the shop events, but printGoogleTrackLog does
        // nothing with it.
        printGoogleTrackLog("SPACE_SHOP", "Purchase fail", getPurchaseByPosition(position), reason, 0);
    }

    /**
     * The label is empty, so only category and action reach the tracker. The value 0 is dropped by
     * the label check in the private googleTrack.
     */
    public static void buySpaceSuccess(int position) {
        try {
            googleTrack("Purchase success", getPurchaseByPosition(position), "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("SPACE_SHOP", "Purchase success", getPurchaseByPosition(position), "", 0);
    }

    /**
     * Drawer entries all share category "Drawer Show" and put the tapped item in the action, with
     * no label.
     */
    public static void clickAbout() {
        try {
            googleTrack("Drawer Show", "Click About", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Drawer Show", "Click About", "", 0);
    }

    public static void clickBreakInAlert() {
        try {
            googleTrack("Drawer Show", "Click Break-in Alert", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Drawer Show", "Click Break-in Alert", "", 0);
    }

    /**
     * The action is prefixed, so position 0 gives "Purchase 50GB". An unknown position still
     * yields the non-empty "Purchase ", which passes the empty check and is sent, unlike in
     * buySpaceFail and buySpaceSuccess.
     */
    public static void clickBuyBtn(int position) {
        try {
            googleTrack("Space purchase", "Purchase " + getPurchaseByPosition(position), "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("SPACE_SHOP", "Space purchase", "Purchase " + getPurchaseByPosition(position), "", 0);
    }

    public static void clickCamouflageMode() {
        try {
            googleTrack("Drawer Show", "Click Camouflage mode", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Drawer Show", "Click Camouflage mode", "", 0);
    }

    /**
     * Differs from accessAlbumClickCancel in that "Click Cancel" is the action with no label, so
     * the two arrive as separate action rows under the same category.
     */
    public static void clickCancel() {
        try {
            googleTrack("access album", "Click Cancel", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "access album", "Click Cancel", "", 0);
    }

    /**
     * The count travels as the label text, not as the value. For example, num 3 gives label "3".
     * Every int converts to a non-empty string, so the label and the value 0 are always set.
     */
    public static void clickDecrypt(int num) {
        try {
            googleTrack("Album Decrypt", "Decrypt Albums", "" + num, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Album Decrypt", "Decrypt Albums", "" + num, 0);
    }

    /**
     * Same pattern as clickDecrypt: the number of albums is the label, and the value stays 0.
     */
    public static void clickDeleteAlbum(int num) {
        try {
            googleTrack("Album Delete", "Delete Albums", "" + num, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Album Delete", "Delete Albums", "" + num, 0);
    }

    public static void clickFAQ() {
        try {
            googleTrack("Drawer Show", "Click FAQ", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Drawer Show", "Click FAQ", "", 0);
    }

    public static void clickFakeLynx() {
        try {
            googleTrack("Drawer Show", "Click Fake Lynx", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Drawer Show", "Click Fake Lynx", "", 0);
    }

    public static void clickInviteFriend() {
        try {
            googleTrack("Drawer Show", "Click Invite friend", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Drawer Show", "Click Invite friend", "", 0);
    }

    /**
     * Bare click event with no label; the outcome follows separately from logInSuccess or
     * logInFailed under the same action with a label.
     */
    public static void clickLogIn() {
        try {
            googleTrack("Log In Page Click", "Click Log In", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Click Log In", "", 0);
    }

    public static void clickMySharing() {
        try {
            googleTrack("Drawer Show", "Click My Sharing", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Drawer Show", "Click My Sharing", "", 0);
    }

    public static void clickMySpace() {
        try {
            googleTrack("Drawer Show", "Click My Space", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Drawer Show", "Click My Space", "", 0);
    }

    /**
     * Uses the shop category "Space purchase", the same as clickBuyBtn, so quits and purchase
     * attempts can be compared on one category.
     */
    public static void clickQuitShop() {
        try {
            googleTrack("Space purchase", "Quit space page", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("SPACE_SHOP", "Space purchase", "Quit space page", "", 0);
    }

    /**
     * clickRating and clickRatingNope differ only in action, both under category "Rating" with no
     * label.
     */
    public static void clickRating() {
        try {
            googleTrack("Rating", "Click OK", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Rating", "Click OK", "", 0);
    }

    public static void clickRatingNope() {
        try {
            googleTrack("Rating", "Click Nope", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Rating", "Click Nope", "", 0);
    }

    public static void clickSetting() {
        try {
            googleTrack("Drawer Show", "Click Setting", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Drawer Show", "Click Setting", "", 0);
    }

    public static void clickSignUp() {
        try {
            googleTrack("Sign Up Page Click", "Click Sign Up", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Click Sign Up", "", 0);
    }

    public static void clickStart() {
        try {
            googleTrack("Install Guide Page Click", "Click start", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Install Guide Page Click", "Click start", "", 0);
    }

    /**
     * fakeLynx and realLynx send the same category and action, and the label is the only field
     * that separates the two PIN outcomes.
     */
    public static void fakeLynx() {
        try {
            googleTrack("PIN Code Page Enter", "PIN Code Success", "Fake Lynx", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "PIN Code Page Enter", "PIN Code Success", "Fake Lynx", 0);
    }

    /**
     * Public entry that fixes the sample rate at 100.0 and lets exceptions through, so direct
     * callers must catch the checked Exception themselves. Being synchronized, it holds the class
     * lock while the private overload takes it again reentrantly.
     */
    public static synchronized void googleTrack(String category, String action, String label, long value) throws Exception {
        googleTrack(category, action, label, value, 100.0d);
    }

    /**
     * Unlike the named event helpers, this logs the event through LynxLog before sending and does
     * not call printGoogleTrackLog. Any exception is printed and swallowed.
     */
    public static void googleTrackNoException(String category, String action, String label, long value) {
        // Fields are joined with " : ". For example, ("Rating", "Click OK", "", 0) logs "Rating :
        // Click OK :  : 0", with the empty label between two separators.
        LynxLog.d(TAG, category + " : " + action + " : " + label + " : " + value);

        try {
            googleTrack(category, action, label, value, 100.0d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The number of imported items goes into the label as text, for example 12 becomes "12", and
     * the value sent is 0.
     */
    public static void importPhotosOrVideos(int num) {
        try {
            googleTrack("Photos/Videos Import", "Import Photos/Videos", "" + num, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Photos/Videos Import", "Import Photos/Videos", "" + num, 0);
    }

    public static void logInClickFacebook() {
        try {
            googleTrack("Log In Page Click", "Click facebook", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Click facebook", "", 0);
    }

    public static void logInClickGoogle() {
        try {
            googleTrack("Log In Page Click", "Click google", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Click google", "", 0);
    }

    /**
     * Login and sign-up social-provider outcomes reuse the provider's click action ("Click
     * facebook" or "Click google") and add the result as the label. Success, failure and cancel
     * therefore group under one action.
     */
    public static void logInFacebookLogInCancel() {
        try {
            googleTrack("Log In Page Click", "Click facebook", "Facebook log in cancel", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Click facebook", "Facebook log in cancel", 0);
    }

    public static void logInFacebookLogInFailed() {
        try {
            googleTrack("Log In Page Click", "Click facebook", "Facebook log in failed", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Click facebook", "Facebook log in failed", 0);
    }

    public static void logInFacebookLogInSuccess() {
        try {
            googleTrack("Log In Page Click", "Click facebook", "Facebook log in success", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Click facebook", "Facebook log in success", 0);
    }

    /**
     * Outcome of the plain login button, reported as a label under the same "Click Log In" action
     * that clickLogIn sends without a label.
     */
    public static void logInFailed() {
        try {
            googleTrack("Log In Page Click", "Click Log In", "Log In Failed", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Click Log In", "Log In Failed", 0);
    }

    public static void logInGoogleLogInCancel() {
        try {
            googleTrack("Log In Page Click", "Click google", "Google log in cancel", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Click google", "Google log in cancel", 0);
    }

    public static void logInGoogleLogInFailed() {
        try {
            googleTrack("Log In Page Click", "Click google", "Google log in failed", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Click google", "Google log in failed", 0);
    }

    public static void logInGoogleLogInSuccess() {
        try {
            googleTrack("Log In Page Click", "Click google", "Google log in success", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Click google", "Google log in success", 0);
    }

    public static void logInSuccess() {
        try {
            googleTrack("Log In Page Click", "Click Log In", "Log In Success", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Click Log In", "Log In Success", 0);
    }

    // Intentionally does nothing.
    public static synchronized void printGoogleTrackLog(String screen, String category, String action, String label, long value) {
    }

    public static void quitGuidePage() {
        try {
            googleTrack("Install Guide Page Click", "Quit Guide Page", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Install Guide Page Click", "Quit Guide Page", "", 0);
    }

    public static void quitLogInPage() {
        try {
            googleTrack("Log In Page Click", "Quit Log In Page", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Click", "Quit Log In Page", "", 0);
    }

    public static void quitPINSettingGuide() {
        try {
            googleTrack("PIN Setting Guide Click", "Quit PIN Setting Guide", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "PIN Setting Guide Click", "Quit PIN Setting Guide", "", 0);
    }

    public static void quitSignUpPage() {
        try {
            googleTrack("Sign Up Page Click", "Quit Sign Up Page", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Quit Sign Up Page", "", 0);
    }

    public static void realLynx() {
        try {
            googleTrack("PIN Code Page Enter", "PIN Code Success", "Real Lynx", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "PIN Code Page Enter", "PIN Code Success", "Real Lynx", 0);
    }

    /**
     * Shares the "PIN Setting Guide Click" category with quitPINSettingGuide, so completing and
     * abandoning the guide are two actions of one category.
     */
    public static void setPINSuccess() {
        try {
            googleTrack("PIN Setting Guide Click", "Set PIN Success", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "PIN Setting Guide Click", "Set PIN Success", "", 0);
    }


    public static void showInstallGuide() {
        try {
            googleTrack("Install Guide Show", "Show Install Guide", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Install Guide Show", "Show Install Guide", "", 0);
    }

    public static void showLogInPage() {
        try {
            googleTrack("Log In Page Show", "Show Log In Page", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Log In Page Show", "Show Log In Page", "", 0);
    }

    public static void showMainPage() {
        try {
            googleTrack("Main Page Show", "Show Main Page", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Main Page Show", "Show Main Page", "", 0);
    }

    public static void showPINSettingGuide() {
        try {
            googleTrack("PIN Setting Guide Show", "Show PIN Setting Guide", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "PIN Setting Guide Show", "Show PIN Setting Guide", "", 0);
    }

    public static void showSignUpPage() {
        try {
            googleTrack("Sign Up Page Show", "Show Sign Up page", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Show", "Show Sign Up page", "", 0);
    }

    /**
     * Shop page view, tagged with the "SPACE_SHOP" screen like the other purchase events, though
     * that tag reaches only the empty printGoogleTrackLog.
     */
    public static void showSpaceShop() {
        try {
            googleTrack("Space page show", "Show space page", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("SPACE_SHOP", "Space page show", "Show space page", "", 0);
    }

    /**
     * Sign-up provider events mirror the login ones, with the same action and label strings under
     * category "Sign Up Page Click".
     */
    public static void signUpClickFacebook() {
        try {
            googleTrack("Sign Up Page Click", "Click facebook", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Click facebook", "", 0);
    }

    public static void signUpClickGoogle() {
        try {
            googleTrack("Sign Up Page Click", "Click google", "", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Click google", "", 0);
    }

    public static void signUpFacebookLogInCancel() {
        try {
            googleTrack("Sign Up Page Click", "Click facebook", "Facebook log in cancel", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Click facebook", "Facebook log in cancel", 0);
    }

    public static void signUpFacebookLogInFailed() {
        try {
            googleTrack("Sign Up Page Click", "Click facebook", "Facebook log in failed", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Click facebook", "Facebook log in failed", 0);
    }

    public static void signUpFacebookLogInSuccess() {
        try {
            googleTrack("Sign Up Page Click", "Click facebook", "Facebook log in success", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Click facebook", "Facebook log in success", 0);
    }

    public static void signUpFailed() {
        try {
            googleTrack("Sign Up Page Click", "Click Sign Up", "Sign Up Failed", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Click Sign Up", "Sign Up Failed", 0);
    }

    public static void signUpGoogleLogInCancel() {
        try {
            googleTrack("Sign Up Page Click", "Click google", "Google log in cancel", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Click google", "Google log in cancel", 0);
    }

    public static void signUpGoogleLogInFailed() {
        try {
            googleTrack("Sign Up Page Click", "Click google", "Google log in failed", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Click google", "Google log in failed", 0);
    }

    public static void signUpGoogleLogInSuccess() {
        try {
            googleTrack("Sign Up Page Click", "Click google", "Google log in success", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Click google", "Google log in success", 0);
    }

    public static void signUpSuccess() {
        try {
            googleTrack("Sign Up Page Click", "Click Sign Up", "Sign Up Success", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Sign Up Page Click", "Click Sign Up", "Sign Up Success", 0);
    }

    /**
     * Viewed-item count carried as label text with value 0, the same as the import and album
     * events.
     */
    public static void viewPhotosOrVideos(int num) {
        try {
            googleTrack("Photos/Videos View", "View Photos/Videos", "" + num, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        printGoogleTrackLog("", "Photos/Videos View", "View Photos/Videos", "" + num, 0);
    }

    /**
     * Single path by which any event in this class reaches the tracker. It validates, configures
     * the shared tracker, builds one event hit and sends it.
     */
    private static synchronized void googleTrack(String category, String action, String label, long value, double percent) throws Exception {
        // TextUtils.isEmpty is true for null or zero length, so either field being null or ""
        // throws before the tracker is touched and nothing is sent.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(action)) {
            throw new Exception("Category or Action is not null");
        }

        // The tracker comes from the application object, so every call changes and uses the same
        // shared instance.
        Tracker tracker = LynxApplication.getApp().getTracker();
        // The sample rate is reset on each call because the tracker is shared. Other code could
        // have changed the rate in between, and this keeps every hit sent from here at the given
        // percentage (100.0 from both callers).
        tracker.setSampleRate(percent);
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        // Label and value are set together. With an empty or null label neither is set, so the
        // value (always 0 from the helpers here) appears only on labelled events.
        if (!TextUtils.isEmpty(label)) {
            eventBuilder.setLabel(label);
            eventBuilder.setValue(value);
        }
        // Builds the hit from the fields set above and hands it to the tracker. Any exception
        // raised here propagates to the caller like the validation one.
        tracker.send(eventBuilder.build());
    }

    /**
     * Maps the shop list position to the size string used in purchase event names: 0 gives "50GB",
     * 1 gives "200GB", 2 gives "1000GB". Any other value, including negatives, falls through to
     * the empty string.
     */
    private static final String getPurchaseByPosition(int position){
        if (position == 0) {
            return  "50GB";
        } else if (position == 1) {
            return "200GB";
        } else if (position == 2) {
            return "1000GB";
        }

        // The empty result has different effects on its callers. buySpaceFail and buySpaceSuccess
        // then fail validation and send nothing, while clickBuyBtn still sends "Purchase ".
        return "";
    }
}
