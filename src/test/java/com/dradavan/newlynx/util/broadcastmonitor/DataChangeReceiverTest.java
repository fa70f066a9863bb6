/*
 * Checks the intrusion feature's timed switch-off. After the feature is switched on through the
 * ad, the test ages the stored INTRUSION_TIME by whole days and sends ACTION_TIME_TICK, so the
 * app's receiver checks the age again. A member keeps the feature with no notification even after
 * 8 days. Once membership ends, the next tick turns detection off and posts a notification whose
 * tap opens MemberActivity.
 */
package com.dradavan.newlynx.util.broadcastmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.ad.PreferencesHelper;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.view.AlbumMainActivity;
import com.dradavan.newlynx.view.IntrusionDetectionActivityTest;
import com.dradavan.newlynx.view.vip.MemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataChangeReceiverTest {
    /**
     * 86,400,000 ms; the L makes the product a long, and days * DAY is then computed in long as
     * well.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** The app reads the host's own clock, so the days pass by moving the ad's time back. */
    private static void tickAfterDays(int days) {
        // Subtracting from the stored time makes the ad look that many days older; 0L is only the
        // fallback when nothing is stored.
        PreferencesHelper.put(LynxUtils.INTRUSION_TIME, PreferencesHelper.get(LynxUtils.INTRUSION_TIME, 0L) - days * DAY);
        Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Host.idle();
    }

    @Test
    public void aWeekAfterTheAdTheFeatureGoesOffForNonMembersOnly() {
        Host.firstRun("1234");
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        IntrusionDetectionActivityTest.switchOnWithTheAd();
        String user = LynxPreferences.getInstance().getUserNamePreferences();
        Host.start(new Intent(Host.app(), AlbumMainActivity.class));
        NotificationManager nm = Host.app().getSystemService(NotificationManager.class);

        // Six days, still inside the week, then membership begins before the ticks that cross it.
        tickAfterDays(6);
        IabPreference.setMember(true);
        // 8 days in all, past a week, yet as a member the feature stays on and nothing is posted.
        tickAfterDays(2);
        assertTrue(LynxPreferences.getInstance().isOpenDetection(user));
        assertEquals(0, shadowOf(nm).size());

        IabPreference.setMember(false);
        // Zero days only sends a tick: the ad is already 8 days old, so the non-member is switched
        // off at once.
        tickAfterDays(0);
        assertFalse(LynxPreferences.getInstance().isOpenDetection(user));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(MemberActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
