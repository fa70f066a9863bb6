package com.dradavan.newlynx.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.user.db.AccountInfo;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.LynxPreferences;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The account as the first run leaves it, waiting for the app's background work, the dialog that
 * shows, and the vault's cipher (AES/CTR, key and counter from the account key).
 */
final class FilesTestSupport {
    static final String USER = "alice";
    static final String KEY = "0123456789abcdef";

    private FilesTestSupport() {
    }

    static void seed() {
        LynxPreferences.getInstance().setUserNamePreferences(USER);
        LynxPreferences.getInstance().setIsSetPinPreferences(USER, true);
        AccountInfo account = new AccountInfo();
        account.setUserName(USER);
        account.setAccessToken("");
        account.setEncryKey(KEY);
        UserDataHelper.getInstance().insertUserInfo(account);
    }

    /** Runs the main looper, the clock moving on, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the showing dialog's window holds the text. */
    static boolean showing(String text) {
        Dialog dialog = dialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The texts of the shown TextViews under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pressOk(Dialog dialog) {
        press(dialog, R.id.btn_p);
    }

    static byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(KEY.getBytes()));
        return cipher.doFinal(data);
    }
}
