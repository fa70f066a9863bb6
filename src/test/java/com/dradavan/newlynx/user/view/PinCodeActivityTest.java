/*
 * Drives the PIN screens through Host, covering first-run setup, unlocking, the decoy PIN,
 * changing the PIN, the random keypad, fingerprint unlock, the ad and the lock shown on returning
 * to the app. fresh resets the preferences and user database static instances and BaseActivity's
 * started counter by reflection, sets isGoMain and clears the activity list, so each test starts
 * like a cold launch. Error messages are read from the PIN field's hint text.
 */
package com.dradavan.newlynx.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavan.newlynx.util.SlideSwitch;
import com.dradavan.newlynx.view.AboutActivity;
import com.dradavan.newlynx.view.FakePrivacyAlbumActivity;
import com.dradavan.newlynx.view.SettingActivity;
import com.dradavan.newlynx.view.theme.CalculatorThemeActivity;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Arrays;
import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.PinCodeEncryptionUtil;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.AlbumMainActivity;
import com.dradavan.newlynx.view.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PinCodeActivityTest {

    /** Singletons and counters of the app outlive each test of this class. */
    @Before
    public void fresh() throws Exception {
        for (Field f : new Field[]{LynxPreferences.class.getDeclaredField("mPreferences"),
                UserDataHelper.class.getDeclaredField("userDataHelper"),
                BaseActivity.class.getDeclaredField("sStartedCount")}) {
            f.setAccessible(true);
            // The int counter goes back to 0, and the two instance fields go back to null.
            f.set(null, f.getType() == int.class ? 0 : null);
        }
        BaseActivity.isGoMain = true;
        LynxApplication.activities.clear();
    }

    private static String hint(Activity pinScreen) {
        return ((EditText) pinScreen.findViewById(R.id.enterPinCode)).getHint().toString();
    }

    @Test
    public void firstRunOpensTheRealSpace() {
        assertTrue(Host.firstRun("1234") instanceof AlbumMainActivity);
        assertTrue(ValueProvider.isRealSpace());
        // First run leaves a 16-character encryption key and an empty token.
        assertEquals(16, UserDataHelper.getInstance().getEncryKey().length());
        assertEquals("", UserDataHelper.getInstance().getUserToken());
    }

    @Test
    public void pinErrorsThenUnlock() {
        // Sign-up on the launch screen leads to the PIN setup screen.
        Host.launch().findViewById(R.id.btn_sign_up).performClick();
        Activity pin = Host.next();
        // An empty entry keeps the enter prompt, two digits show the too-short hint, and a
        // mismatched confirmation shows the different hint.
        Host.typePin(pin, "");
        assertEquals(pin.getString(R.string.enter_pin_code), hint(pin));
        Host.typePin(pin, "12");
        assertEquals(pin.getString(R.string.pin_code_too_short), hint(pin));
        Host.typePin(pin, "1234");
        Host.typePin(pin, "1235");
        assertEquals(pin.getString(R.string.pin_code_different_error), hint(pin));
        // Two matching entries finish setup and open the album home.
        Host.typePin(pin, "1234");
        Host.typePin(pin, "1234");
        assertTrue(Host.next() instanceof AlbumMainActivity);

        Host.launch();
        Activity lock = Host.next();
        Host.typePin(lock, "4321");
        assertEquals(lock.getString(R.string.pincode_error_tip), hint(lock));
        // A wrong PIN clears the dots, and no activity starts.
        assertEquals(0, ((LinearLayout) lock.findViewById(R.id.pin_code_dot_layout)).getChildCount());
        assertNull(Host.next());
        Host.typePin(lock, "1234");
        assertTrue(Host.next() instanceof AlbumMainActivity);
    }

    @Test
    public void theLockOpensAsThePinIsTyped() {
        Host.firstRun("1234");
        Host.launch();
        // The lock opens once the typed digits match the PIN, with no confirm step.
        Host.typeDigits(Host.next(), "1234");
        assertTrue(Host.next() instanceof AlbumMainActivity);

        String user = LynxPreferences.getInstance().getUserNamePreferences();
        // With the fake album on and a decoy PIN set and stored, 5678 unlocks into the decoy space
        // instead of the real one.
        LynxPreferences.getInstance().setFakeAlbumIsOpen(user, true);
        LynxPreferences.getInstance().setIsSetShamPin(user, true);
        UserDataHelper.getInstance().updateUserShamPin(user, new PinCodeEncryptionUtil().encrypt("5678"));
        Host.launch();
        Host.typeDigits(Host.next(), "5678");
        assertTrue(Host.next() instanceof AlbumMainActivity);
        assertFalse(ValueProvider.isRealSpace());
    }

    /** The keypad takes no digit past the longest PIN, 15. */
    @Test
    public void digitsStopAtTheLongestPin() {
        // Setup with 16 digits keeps only the first 15, so unlocking with those 15 works.
        assertTrue(Host.firstRun("1234567890123456") instanceof AlbumMainActivity);
        assertTrue(Host.unlock("123456789012345") instanceof AlbumMainActivity);
    }

    @Test
    public void nonMemberSeesTheNativeAdOnThePinScreen() {
        Host.launch().findViewById(R.id.btn_sign_up).performClick();
        ViewGroup container = Host.next().findViewById(R.id.pincode_ads_template);
        // The ad container is shown on the PIN setup screen with the headline Ad.
        assertTrue(container.isShown());
        assertEquals("Ad", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());
    }

    /** Presses a switch row of a screen as the user's tap would turn it. */
    private static void turn(Activity screen, int switchId) {
        ((SlideSwitch) screen.findViewById(switchId)).changeState();
        // Lets work posted by the switch run before the test goes on.
        Host.idle();
    }

    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        // Clicks btn_p in the latest dialog and lets posted work run.
        Host.idle();
    }

    private static String labels(Activity pinScreen) {
        StringBuilder labels = new StringBuilder();
        for (int id : new int[]{R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
                R.id.seven, R.id.eight, R.id.nine, R.id.zero}) {
            // Joins the key labels in the order one to nine, then zero, so a shuffled keypad
            // changes this string.
            labels.append(((TextView) pinScreen.findViewById(id)).getText());
        }
        return labels.toString();
    }

    /** Setting, resetting and using the decoy PIN are FakePrivacyAlbumActivityTest's; here its rule. */
    @Test
    public void decoyAndRealPinMustDiffer() {
        Activity home = Host.firstRun("1234");
        Activity fake = Host.start(new Intent(home, FakePrivacyAlbumActivity.class));
        // Turning the decoy switch on asks for a decoy PIN.
        turn(fake, R.id.fake_album_switch);
        Activity pin = Host.next();
        assertEquals(pin.getString(R.string.please_enter_sham_pin), hint(pin));
        // The real PIN is refused as the decoy.
        Host.typePin(pin, "1234");
        assertEquals(pin.getString(R.string.sham_pin_and_real_pin_not_alike), hint(pin));
        // enterPin accepts 555 as the decoy, and the screen closes.
        Host.enterPin(pin, "555");
        assertTrue(pin.isFinishing());

        Host.start(new Intent(home, SettingActivity.class)).findViewById(R.id.change_pin).performClick();
        pin = Host.next();
        Host.typePin(pin, "1234");
        // Changing the real PIN to the decoy 555 is refused as well.
        Host.typePin(pin, "555");
        assertEquals(pin.getString(R.string.sham_pin_and_real_pin_not_alike), hint(pin));
    }

    @Test
    public void changePinAndRandomKeypad() {
        Activity home = Host.firstRun("1234");
        Activity settings = Host.start(new Intent(home, SettingActivity.class));
        settings.findViewById(R.id.change_pin).performClick();
        Activity pin = Host.next();
        Host.typePin(pin, "9999");
        // A wrong old PIN is refused before a new one is asked for.
        assertEquals(pin.getString(R.string.old_pin_error), hint(pin));
        Host.typePin(pin, "1234");
        assertEquals(pin.getString(R.string.please_enter_new_pin), hint(pin));
        Host.typePin(pin, "2468");
        Host.typePin(pin, "2468");
        assertTrue(pin.isFinishing());

        // Turning the random keypad on asks for the PIN, now 2468.
        turn(settings, R.id.random_pin_switch);
        pin = Host.next();
        String first = labels(pin);
        Host.leaveAndReturn(pin);
        // Leaving and returning reshuffles the keys, and sorted they are still the ten digits once
        // each.
        assertNotEquals(first, labels(pin));
        char[] digits = first.toCharArray();
        Arrays.sort(digits);
        assertEquals("0123456789", new String(digits));
        Host.typePin(pin, "2468");
        assertTrue(pin.isFinishing());
        // The screen closes without starting another activity.
        assertNull(Host.next());
    }

    @Test
    public void fingerprintUnlocks() {
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(Host.app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // The device reports fingerprint hardware with one enrolled print.
        sensor.setDefaultFingerprints(1);
        Activity home = Host.firstRun("1234");
        Activity settings = Host.start(new Intent(home, SettingActivity.class));
        turn(settings, R.id.finger_print_switch);
        // Turning fingerprint unlock on asks for confirmation in a dialog.
        confirmDialog();

        Host.launch();
        Activity lock = Host.next();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.fingerprint_remind_text).getVisibility());
        // A successful scan, followed by idle, opens the album home without a PIN.
        sensor.authenticationSucceeds();
        Host.idle();
        assertTrue(Host.next() instanceof AlbumMainActivity);
    }

    @Test
    public void comingBackShowsTheLockScreen() {
        Activity home = Host.firstRun("1234");
        // Leaving the app and returning puts the lock in front, and unlocking closes it without
        // starting a new home.
        Host.leaveAndReturn(home);
        Activity lock = Host.next();
        assertTrue(lock instanceof PinCodeActivity);
        Host.typePin(lock, "1234");
        assertTrue(lock.isFinishing());
        assertNull(Host.next());

        Activity about = Host.start(new Intent(home, AboutActivity.class));
        about.findViewById(R.id.about_share).performClick();
        Host.next();
        Host.leaveAndReturn(about);
        // Returning after the share action shows no lock.
        assertNull(Host.next());

        LynxPreferences.getInstance().setIsUseCalculateTheme("", true);
        Host.leaveAndReturn(about);
        // With the calculator theme on, set under the empty user name, the lock shown on return is
        // the calculator screen.
        assertTrue(Host.next() instanceof CalculatorThemeActivity);
    }
}
