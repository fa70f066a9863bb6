/*
 * Drives the settings screen opened from the album home through its rows: fingerprint lock, Wi-Fi
 * only sync, mobile-data video sync, change PIN, random PIN, manage subscription and clear cache.
 * It then opens a second settings screen after an unlock to check that the stored states are read
 * back and that a tap on each row turns it off. Fingerprint hardware is faked through the package
 * manager and ShadowFingerprintManager before the first run. Cache files are written by hand
 * before settings opens, so the size line has something to count. The click helpers idle the
 * looper after each tap, so posted work runs before the next assert.
 */
package com.dradavan.newlynx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.user.view.PinCodeActivity;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.ValueProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = Host.app();
    private final LynxPreferences prefs = LynxPreferences.getInstance();

    @Test
    public void eachSwitchAndEntryDoesWhatItNamesAndSurvivesARestart() throws Exception {
        // The feature flag and the detected hardware make the fingerprint row usable, with no
        // finger enrolled yet.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager finger = Shadow.extract(app.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        Activity home = Host.firstRun("1234");
        String user = ValueProvider.getAccount();
        // A 2048-byte original and a 10-byte thumbnail. The expected "2.00KB" is 2048/1024;
        // counting both would give 2058/1024, about 2.01KB, so only the original is counted.
        File cached = FileOperation.getCloudHideFolder(user, "f1");
        cached.mkdirs();
        write(new File(cached, FileOperation.ORG), 2048);
        write(new File(cached, FileOperation.THUMB), 10);

        Activity a = openSettings(home);
        assertEquals("Currently used: 2.00KB", awaitText(a, R.id.cache_size, "Currently used: 2.00KB"));
        // The menu template must hold at least one row.
        assertTrue(((ViewGroup) a.findViewById(R.id.settingmenu_template)).getChildCount() > 0);

        // Fingerprint with no enrolled finger: confirm, then the system settings are offered.
        click(a, R.id.finger_print_settings);
        // The first OK confirms. With no finger enrolled, a second dialog then offers the system
        // settings, and its OK starts android.settings.SETTINGS.
        dialogButton(R.id.btn_p);
        assertEquals(a.getString(R.string.open_system_finger_print_dialog_title), dialogTitle());
        dialogButton(R.id.btn_p);
        assertEquals("android.settings.SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        // With one enrolled finger, the same confirm alone turns the fingerprint lock on.
        finger.setDefaultFingerprints(1);
        click(a, R.id.finger_print_settings);
        dialogButton(R.id.btn_p);
        assertTrue(prefs.isPrintFingerOpen(user));

        // Wi-Fi only is on; turning it off asks, and cancel keeps it on.
        assertEquals(a.getString(R.string.only_wifi_open_desc), text(a, R.id.sync_settings_desc));
        // While Wi-Fi only is on, the mobile-data video row is hidden.
        assertFalse(a.findViewById(R.id.sync_video_settings).isShown());
        click(a, R.id.sync_settings);
        // btn_n cancels, and Wi-Fi only stays on.
        dialogButton(R.id.btn_n);
        assertTrue(prefs.getOnlyWIFISettings(user));
        click(a, R.id.sync_settings);
        dialogButton(R.id.btn_p);
        assertFalse(prefs.getOnlyWIFISettings(user));
        // With Wi-Fi only off, the video switch is reachable; a tap turns mobile-data video sync
        // on.
        tap(a, R.id.sync_video_settings_switch);
        assertTrue(prefs.getGprsSyncVideo(user));

        click(a, R.id.change_pin);
        // getNextStartedActivity takes the next started intent off the queue, so each check sees
        // the screen started by the last action.
        assertPinScreen("isChangePin");
        tap(a, R.id.random_pin_switch);
        assertTrue(prefs.getRandomPinSettingIsOpen(user));
        assertPinScreen("isSetRandomPin");

        click(a, R.id.manager_sub);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", store.getDataString());

        // Clear cache: the cached originals go, the thumbnails stay.
        click(a, R.id.clear_cache);
        dialogButton(R.id.btn_p);
        // Moves the looper clock 1.5 s, so work posted with a delay after the clearing can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Currently used: 0.00B", awaitText(a, R.id.cache_size, "Currently used: 0.00B"));
        // Clearing removes the cached original but keeps the thumbnail, which matches the size
        // falling to 0.00B.
        assertFalse(new File(cached, FileOperation.ORG).exists());
        assertTrue(new File(cached, FileOperation.THUMB).exists());

        // A new screen shows the stored states: tapping each row now turns it off.
        Activity b = openSettings(Host.unlock("1234"));
        assertEquals(b.getString(R.string.only_wifi_close_desc), text(b, R.id.sync_settings_desc));
        // The video row's on text shows, because Wi-Fi only is off and video sync was on.
        assertTrue(b.findViewById(R.id.sync_video_open_desc).isShown());
        // No dialog is answered here, so turning these rows off needs no confirmation.
        click(b, R.id.finger_print_settings);
        click(b, R.id.random_pin_setting);
        click(b, R.id.sync_video_settings);
        assertFalse(prefs.isPrintFingerOpen(user));
        assertFalse(prefs.getRandomPinSettingIsOpen(user));
        assertFalse(prefs.getGprsSyncVideo(user));
    }

    /** The album home's drawer entry. */
    private static Activity openSettings(Activity home) {
        home.findViewById(R.id.action_setting).performClick();
        return Host.next();
    }

    private void assertPinScreen(String mode) {
        Intent pin = shadowOf(app).getNextStartedActivity();
        assertEquals(PinCodeActivity.class.getName(), pin.getComponent().getClassName());
        assertTrue(pin.getBooleanExtra(mode, false));
    }

    private static void write(File file, int size) throws Exception {
        // Writes size zero bytes; try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private static void click(Activity a, int id) {
        // performClick followed by an idle, so handlers posted by the click run before the caller
        // asserts.
        a.findViewById(id).performClick();
        Host.idle();
    }

    /** The user's own tap on a switch. */
    private static void tap(Activity a, int id) {
        Host.tap(a.findViewById(id));
        Host.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    private static void dialogButton(int id) {
        // Always acts on the latest dialog, so the caller must have just opened the dialog it
        // means.
        View button = ShadowDialog.getLatestDialog().findViewById(id);
        button.performClick();
        Host.idle();
    }

    /** The cache size is worked out on a thread and posted back. */
    private static String awaitText(Activity a, int id, String expected) throws InterruptedException {
        // Up to 100 rounds of a 20 ms sleep and an idle, about 2 s. The text is returned even on a
        // miss, so the caller's assertEquals shows the last value.
        for (int i = 0; i < 100 && !expected.equals(text(a, id)); i++) {
            Thread.sleep(20);
            Host.idle();
        }
        return text(a, id);
    }
}
