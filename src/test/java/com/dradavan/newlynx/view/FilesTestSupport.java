package com.dradavan.newlynx.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.LynxPreferences;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app from its start (first run with a PIN, the album home), albums made and opened there,
 * waiting for the app's background work, the dialog that shows, and the vault's cipher (AES/CTR,
 * key and counter from the account key).
 */
final class FilesTestSupport {
    private FilesTestSupport() {
    }

    /** A first run from the launcher; returns the album home it opens. */
    static AlbumMainActivity firstRun() throws ReflectiveOperationException {
        // Each test is a new process: the FileProvider must not keep the folders of the last one.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        return (AlbumMainActivity) Host.firstRun("1234");
    }

    static String user() {
        return LynxPreferences.getInstance().getUserNamePreferences();
    }

    /** Creates an album with the home's button and dialog. */
    static void createAlbum(AlbumMainActivity home, String name) throws InterruptedException {
        home.findViewById(R.id.fab).performClick();
        if (home.findViewById(R.id.album_menu_view).getVisibility() == View.VISIBLE) {
            home.findViewById(R.id.create_album).performClick();
        }
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        pressOk(dialog);
        await(() -> albumItem(home, name) != null);
    }

    /** Taps the album on the home; returns its file list. */
    static FileListActivity openAlbum(AlbumMainActivity home, String name) throws InterruptedException {
        albumItem(home, name).performClick();
        FileListActivity album = (FileListActivity) Host.next();
        await(() -> album.getData() != null);
        return album;
    }

    private static View albumItem(AlbumMainActivity home, String name) {
        return row(home.findViewById(R.id.albums), name);
    }

    /** The list's row that shows the text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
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
        return dialog != null && dialog.isShowing() && Host.texts(dialog.getWindow().getDecorView()).contains(text);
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
        byte[] key = UserDataHelper.getInstance().getEncryKey().getBytes();
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(data);
    }
}
