/*
 * Checks how ad placements and the rewarded-ad gate behave on the intrusion-detection screen, the
 * album home, the PIN screen and the calculator theme screen, depending on membership. setUp puts
 * the shared preference singletons in one state: "alice" signed in, her intrusion alert off and no
 * membership. Each test then opens screens through Host and drives them with taps and looper
 * idling. The alert switch decides the path: for a non-member it raises a dialog whose watch
 * button leads to an ad and whose cancel button starts MemberActivity, while for a member it turns
 * the alert on directly.
 */
package com.dradavan.newlynx.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.user.view.PinCodeActivity;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.view.IntrusionDetectionActivity;
import com.dradavan.newlynx.view.dialog.RewardDialog;
import com.dradavan.newlynx.view.theme.CalculatorThemeActivity;
import com.dradavan.newlynx.view.vip.MemberActivity;
import com.library.ad.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ad placements and rewarded unlocks as the intrusion screen joins them, by membership. */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementTest {
    /**
     * Shared singleton handle, read after each interaction to see whether the alert was stored as
     * on.
     */
    private LynxPreferences prefs;

    @Before
    public void setUp() {
        prefs = LynxPreferences.getInstance();
        prefs.setUserNamePreferences("alice");
        // The preference singletons outlive each test of this class.
        prefs.setIsOpenDetection("alice", false);
        // memberGetsNoAdAndNoRewardGate sets membership to true, so every test resets it here and
        // starts as a non-member.
        IabPreference.setMember(false);
    }

    private Activity intrusionScreen() {
        // Each call builds a new intrusion screen from an explicit intent, so taps in one test
        // never reach an earlier activity.
        return Host.start(new Intent(Host.app(), IntrusionDetectionActivity.class));
    }

    private static void tapSwitch(Activity screen) {
        Host.tap(screen.findViewById(R.id.detect_switch));
        // Idling runs the work the tap posts, so the dialog it opens is already the latest one
        // when the caller reads ShadowDialog.getLatestDialog().
        Host.idle();
    }

    @Test
    public void nonMemberSeesTheNativeAdInTheIntrusionList() {
        ViewGroup container = intrusionScreen().findViewById(R.id.IntrusionDetection_ads_template);
        TextView headline = container.findViewById(R.id.ad_headline);
        assertTrue(container.isShown());
        assertEquals("Ad", headline.getText().toString());
    }

    @Test
    public void nonMemberSeesTheBannerOnTheAlbumHome() {
        Activity home = Host.firstRun("1234");
        ViewGroup banner = home.findViewById(R.id.adView);
        assertTrue(banner.isShown());
        assertTrue(Host.texts(home).contains("Ad"));
    }

    @Test
    public void nonMemberTurnsTheAlertOnByWatchingTheRewardedAd() {
        Activity screen = intrusionScreen();
        tapSwitch(screen);
        // The tap alone only raises the reward dialog, so the stored alert stays off until the ad
        // has been watched.
        assertFalse(prefs.isOpenDetection("alice"));

        // The watch button opens the ad as a second dialog, which then becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.show_video_rip).performClick();
        Host.idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Dismissing the ad dialog counts as watching it: after idling, the alert is stored as on
        // and an intrusion time other than 0 has been saved.
        ad.dismiss();
        Host.idle();

        assertTrue(prefs.isOpenDetection("alice"));
        assertNotEquals(0L, (long) PreferencesHelper.get(LynxUtils.INTRUSION_TIME, 0L));
    }

    /** Declining the rewarded ad leaves the alert off and offers membership. */
    @Test
    public void nonMemberWhoDeclinesTheAdGetsTheMemberScreen() {
        Activity screen = intrusionScreen();
        tapSwitch(screen);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_show_video_rip).performClick();

        // Cancelling starts MemberActivity, read from the screen's shadow as the next started
        // activity, and the alert stays off.
        assertEquals(MemberActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.isOpenDetection("alice"));
    }

    @Test
    public void memberGetsNoAdAndNoRewardGate() {
        IabPreference.setMember(true);
        Activity screen = intrusionScreen();
        ViewGroup container = screen.findViewById(R.id.IntrusionDetection_ads_template);
        // For a member the ad container is left with no children rather than being filled.
        assertEquals(0, container.getChildCount());

        tapSwitch(screen);
        // Whatever dialog the switch raises for a member, it is not the reward dialog, and the
        // alert turns on at once.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RewardDialog);
        assertTrue(prefs.isOpenDetection("alice"));

        ViewGroup pinAd = Host.start(new Intent(Host.app(), PinCodeActivity.class)).findViewById(R.id.pincode_ads_template);
        assertEquals(0, pinAd.getChildCount());
        Host.start(new Intent(Host.app(), CalculatorThemeActivity.class));
        // Opening the theme screen as a member leaves no ad cached under the place id checked
        // here.
        assertFalse(AdManager.hasCache("17"));
    }
}
