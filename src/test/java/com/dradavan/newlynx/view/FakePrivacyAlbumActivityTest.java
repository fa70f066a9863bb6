/*
 * Checks the decoy-space screen from a first run with PIN 1234. While the user is not a member,
 * the switch leads to the membership screen; once a member, it leads to a PIN screen where a decoy
 * PIN is set. Unlocking with that PIN must open a space the preferences mark as not real, while
 * 1234 still opens the real one. A reset replaces the decoy PIN.
 */
package com.dradavan.newlynx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.user.view.PinCodeActivity;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.view.vip.MemberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FakePrivacyAlbumActivityTest {

    /** Starts the app, types the PIN at the lock screen and tells whether the real space opened. */
    private static boolean opensRealSpace(String pin) {
        // Both kinds of PIN must land on the album home. Which space opened is read from the
        // real-PIN flag stored for the current user name.
        assertTrue(Host.unlock(pin) instanceof AlbumMainActivity);
        return LynxPreferences.getInstance().getIsRealPin(LynxPreferences.getInstance().getUserNamePreferences());
    }

    @Test
    public void decoyPinOpensTheDecoySpaceAndCanBeReset() {
        // 1234 becomes the real PIN that the later unlocks are compared against.
        Host.firstRun("1234");
        // setup() takes the activity through create, start and resume, so the switch is laid out
        // and can be tapped.
        ActivityController<FakePrivacyAlbumActivity> controller =
                Robolectric.buildActivity(FakePrivacyAlbumActivity.class).setup();
        Activity screen = controller.get();
        // Not yet a member: cancelling the dialog the switch raises must still lead to the
        // membership screen.
        Host.tap(screen.findViewById(R.id.fake_album_switch));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_show_video_rip).performClick();
        assertTrue(Host.next() instanceof MemberActivity);

        // Once membership is set, confirming the same dialog must open the PIN screen instead.
        IabPreference.setMember(true);
        Host.tap(screen.findViewById(R.id.fake_album_switch));
        ShadowDialog.getLatestDialog().findViewById(R.id.show_video_rip).performClick();
        Activity pin = Host.next();
        assertTrue(pin instanceof PinCodeActivity);
        // The PIN is typed twice, as entry and confirmation, after which the PIN screen finishes
        // itself.
        Host.typePin(pin, "5678");
        Host.typePin(pin, "5678");
        assertTrue(pin.isFinishing());
        // The stop, restart and resume cycle is where the screen must pick up the new decoy PIN:
        // the reset button shows and the switch text reads "on".
        controller.pause().stop().restart().start().resume();
        assertTrue(screen.findViewById(R.id.reset_fake_album_pin).isShown());
        assertEquals(screen.getString(R.string.fake_privacy_switch_on),
                ((android.widget.TextView) screen.findViewById(R.id.switch_text)).getText().toString());

        // 5678 opens the decoy space, while the first-run 1234 still opens the real one.
        assertFalse(opensRealSpace("5678"));
        assertTrue(opensRealSpace("1234"));

        // Reset opens a new PIN screen. After 4321 is typed twice, 4321 is the PIN that opens the
        // decoy space.
        screen.findViewById(R.id.reset_fake_album_pin).performClick();
        pin = Host.next();
        Host.typePin(pin, "4321");
        Host.typePin(pin, "4321");
        assertFalse(opensRealSpace("4321"));
    }
}
