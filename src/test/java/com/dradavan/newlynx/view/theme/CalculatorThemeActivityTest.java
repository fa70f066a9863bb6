/*
 * Drives the calculator screen by clicking keys found by their labels, then reads the formula,
 * result and memory fields. It covers arithmetic, errors, delete, sign change, the memory keys and
 * a volume key. The unlock test stores a real PIN and a sham PIN for one user with the calculator
 * theme on. It then checks which entry opens the album, how the real-PIN flag is set, when the
 * hint view shows, and that a fingerprint match also unlocks. Each unlock first passes through an
 * ad dialog that closeOpenAd dismisses.
 */
package com.dradavan.newlynx.view.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.PinCodeEncryptionUtil;
import com.dradavan.newlynx.view.AlbumMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CalculatorThemeActivityTest {
    /**
     * Each test sets this before it calls press or shown.
     */
    private Activity calc;

    /** Presses the keys whose labels are given, in order, and lets a result animation end. */
    private void press(String... keys) {
        for (String key : keys) {
            // The search starts from the content view; a label that matches no key gives null, so
            // performClick throws here.
            find(calc.findViewById(android.R.id.content), key).performClick();
        }
        // Idling the main looper runs the work the clicks posted before the test reads the fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static View find(View view, String label) {
        // Edit texts are skipped so that the formula field, which can show the same digits, is
        // never taken for a key.
        if (view instanceof TextView && !(view instanceof EditText) && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first, and the first match in child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A non-member's unlock shows the open ad first; the vault opens when it is closed. */
    private static void closeOpenAd() {
        // Checking for no next activity first shows that the vault has not opened while the ad is
        // up.
        assertNull(Host.next());
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(ad.getWindow().getDecorView()).contains("Ad"));
        ad.dismiss();
        Host.idle();
    }

    private String shown(int id) {
        return ((TextView) calc.findViewById(id)).getText().toString();
    }

    @Test
    public void calculates() {
        calc = Host.start(new Intent(Host.app(), CalculatorThemeActivity.class));
        press("1", "2", "+", "7", "×", "3", "=");
        assertEquals("33", shown(R.id.formula));
        press("C", "9", "÷", "0", "=");
        assertEquals("∞", shown(R.id.formula));
        press("C", "1", ".", ".", "2", "=");
        assertEquals(calc.getString(R.string.error_syntax), shown(R.id.result));
        press("C", "ln", "−", "1", "=");
        assertEquals(calc.getString(R.string.error_nan), shown(R.id.result));

        // Typing 12 and pressing DEL leaves 1, and ± turns it into −1.
        press("C", "1", "2", "DEL", "±");
        assertEquals("−1", shown(R.id.formula));
        calc.findViewById(R.id.del).performLongClick();
        assertEquals("", shown(R.id.formula));

        // The memory adds 5, then takes away 3 after the clear: 5 − 3 = 2.
        press("5", "M+", "C", "3", "M−");
        assertEquals("Memory 2", shown(R.id.memory));
        press("MR");
        assertEquals("2", shown(R.id.formula));
        press("MC");
        assertEquals("", shown(R.id.memory));
    }

    @Test
    public void memoryMinusTakesTheWholeFormula() {
        calc = Host.start(new Intent(Host.app(), CalculatorThemeActivity.class));
        // M− subtracts the whole formula, 5+3 = 8, not just its last number; the second run takes
        // 10−4 = 6 more, giving −14.
        press("C", "5", "+", "3", "M−");
        assertEquals("Memory −8", shown(R.id.memory));
        press("C", "1", "0", "−", "4", "M−");
        assertEquals("Memory −14", shown(R.id.memory));
        press("MC");
    }

    @Test
    public void volumeKeyLeavesTheCalculatorShown() {
        calc = Host.start(new Intent(Host.app(), CalculatorThemeActivity.class));
        calc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(calc).getNextStartedActivity());
        assertFalse(calc.isFinishing());
    }

    @Test
    public void unlocksWithThePinsAndTheFingerprint() {
        Host.firstRun("1234");
        LynxPreferences prefs = LynxPreferences.getInstance();
        String user = prefs.getUserNamePreferences();
        prefs.setIsUseCalculateTheme(user, true);
        prefs.setFakeAlbumIsOpen(user, true);
        UserDataHelper.getInstance().updateUserShamPin(user, new PinCodeEncryptionUtil().encrypt("5678"));

        Host.launch();
        calc = Host.next();
        // The hint shows on this launch, and the check below shows it is gone on the next.
        assertTrue(calc.findViewById(R.id.enter_lynx_remind).isShown());
        // 42 matches neither PIN, so nothing opens.
        press("4", "2", "=");
        assertNull(Host.next());
        // 5678 is the sham PIN: it opens the album but leaves the real-PIN flag false, while 1234
        // below sets it true.
        press("C", "5", "6", "7", "8", "=");
        closeOpenAd();
        assertTrue(Host.next() instanceof AlbumMainActivity);
        assertFalse(prefs.getIsRealPin(user));

        Host.launch();
        calc = Host.next();
        assertFalse(calc.findViewById(R.id.enter_lynx_remind).isShown());
        press("1", "2", "3", "4", "=");
        closeOpenAd();
        assertTrue(Host.next() instanceof AlbumMainActivity);
        assertTrue(prefs.getIsRealPin(user));

        prefs.setIsPrintFingerOpen(user, true);
        shadowOf(Host.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(Host.app().getSystemService(FingerprintManager.class));
        // These are set before the launch, so the next calculator screen starts with fingerprint
        // hardware and one enrolled print.
        fingerprints.setDefaultFingerprints(1);
        fingerprints.setIsHardwareDetected(true);
        Host.launch();
        calc = Host.next();
        fingerprints.authenticationSucceeds();
        // Idling runs whatever the success posted, so the ad dialog is up when closeOpenAd looks
        // for it.
        Host.idle();
        closeOpenAd();
        assertTrue(Host.next() instanceof AlbumMainActivity);
    }
}
