/*
 * Tests the sharing screens against the server named by the "cloud.server" system property: making
 * a share code from an album, listing and managing the user's shares, and opening another user's
 * shared album by its code. home sets the user before a first run. upload imports coloured PNGs
 * through ImportFilePresenter and waits until nothing is left to upload. shareCodeScreen opens the
 * code screen for an album. offline points the server at a closed local port for one action, so
 * that the first request fails and the retry is then tested. Results arrive asynchronously, so the
 * tests wait with Host.await.
 */
package com.dradavan.newlynx.view;

import static com.dradavan.newlynx.Host.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.presenter.IImportFileView;
import com.dradavan.newlynx.presenter.IMySharedView;
import com.dradavan.newlynx.presenter.ImportFilePresenter;
import com.dradavan.newlynx.presenter.MySharedPresenter;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

/** Jobs 2 to 4 from the app's start: a share code, my shares, and opening a shared album by code. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    /**
     * Checks only the view's own visibility, not whether its parents are shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Looks the id up in the window's decor view, using the View version above.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The albums after the first run of the user ("" is the one a real first run leaves). */
    private static AlbumMainActivity home(String user) {
        // The name must be set before the first run so that the run belongs to that user.
        LynxPreferences.getInstance().setUserNamePreferences(user);
        return (AlbumMainActivity) Host.firstRun("1234");
    }

    /**
     * Hides photos (a colour each) in the album as an import does, and waits until they are
     * uploaded over mobile data; returns their size.
     */
    private static long upload(String album, int... colors) throws Exception {
        // The Wi-Fi only setting is kept per user, so the user is read first.
        String user = LynxPreferences.getInstance().getUserNamePreferences();
        LynxPreferences.getInstance().setOnlyWIFISettings(user, false);
        ArrayList<SystemFile> photos = new ArrayList<>();
        long size = 0;
        for (int color : colors) {
            File photo = new File(Host.app().getCacheDir(), color + ".png");
            // A 60x40 RGB image with only pixel (0,0) set, so each colour gives different file
            // bytes.
            BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, color);
            ImageIO.write(image, "png", photo);
            // The sum of the PNG file lengths, which the shared album's storage line must show
            // later.
            size += photo.length();
            SystemFile file = new SystemFile();
            file.setPath(photo.getPath());
            file.setUri(Uri.fromFile(photo));
            photos.add(file);
        }
        AtomicBoolean done = new AtomicBoolean();
        // The view passed in comes from Host.calls with the name "onFinish" and done; the wait
        // below reads done.
        new ImportFilePresenter(Host.calls(IImportFileView.class, "onFinish", done)).importFile(photos, album);
        // Waits both for the import to finish and for the user to have no pending upload log left.
        await(() -> done.get() && FileDB.getInstance().queryFirstUploadLog(user, false) == null);
        return size;
    }

    private static Activity shareCodeScreen(String albumId) {
        // The album id also serves as the album name shown on the screen.
        return Host.start(new Intent(Host.app(), GenerateShareCodeActivity.class)
                .putExtra("share_album_id", albumId).putExtra("share_album_name", albumId));
    }

    /** Runs the app's requests against a closed port while the action runs. */
    private static Activity offline(java.util.concurrent.Callable<Activity> action) throws Exception {
        String server = System.getProperty("cloud.server");
        // Port 1 on the loopback address is the closed port, so every request made during the
        // action fails.
        System.setProperty("cloud.server", "http://127.0.0.1:1");
        try {
            return action.call();
        } finally {
            // The finally restores the server even when the action throws, so later steps reach it
            // again.
            System.setProperty("cloud.server", server);
        }
    }

    @Test
    public void shareCodeFromTheAlbumsIsShownCopiedSharedProlongedAndRetried() throws Exception {
        home("");
        upload("main", 0x336699);
        // Back on the albums, which count the photo now.
        AlbumMainActivity home = (AlbumMainActivity) Host.start(new Intent(Host.app(), AlbumMainActivity.class));
        // The count text for one photo, which the home shows once it has reloaded.
        String one = home.getString(R.string.fl_detail_title, 1, 0);
        await(() -> Host.texts(home).contains(one));
        ((RecyclerView) home.findViewById(R.id.albums)).getChildAt(0).performLongClick();
        Activity screen = offline(() -> {
            AlbumMainActivityTest.actionMode(home).getMenu().performIdentifierAction(R.id.action_generate_code, 0);
            Activity next = Host.next();
            await(() -> shown(next, R.id.generate_fail_layout));
            return next;
        });
        // With no code made, the copy button stays disabled.
        assertFalse(screen.findViewById(R.id.copy_btn).isEnabled());

        // A tap on the failure layout retries, now against the real server.
        screen.findViewById(R.id.generate_fail_layout).performClick();
        await(() -> shown(screen, R.id.generate_success_layout));
        String code = text(screen, R.id.share_code);
        assertEquals(8, code.length());
        // A new code is 8 characters long and runs for 24 hours.
        assertEquals("24:00:00", text(screen, R.id.limit_time));

        screen.findViewById(R.id.copy_btn).performClick();
        assertEquals(code, ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        screen.findViewById(R.id.share_btn).performClick();
        // The share button starts a wrapper intent; the ACTION_SEND with the code sits in its
        // EXTRA_INTENT.
        Intent send = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        screen.findViewById(R.id.expiry_date_icon).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Picks three days in the expiry dialog; after OK the remaining time starts with 3 and the
        // dialog is closed.
        dialog.findViewById(R.id.three_day_view).performClick();
        dialog.findViewById(R.id.btn_p).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> text(screen, R.id.limit_time).startsWith("3"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static View row(Activity screen, String code) {
        ListView list = screen.findViewById(R.id.my_shared_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the rows built as children of the list are searched, and null means no row
            // shows the code.
            if (code.equals(text(list.getChildAt(i), R.id.shared_code))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens a row's menu and taps one of its entries. */
    private static void menu(Activity screen, String code, int item) {
        row(screen, code).findViewById(R.id.shared_list_more).performClick();
        // The entry is tapped in the latest popup window, the menu that the tap above opened.
        shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void mySharesAreListedCopiedSharedChangedCancelledAndDeleted() throws Exception {
        AlbumMainActivity home = home("mia");
        Activity screen = offline(() -> {
            home.findViewById(R.id.action_my_share).performClick();
            Activity next = Host.next();
            // Offline, the list shows its loading error; the retry below is online and shows the
            // empty list for the new user.
            await(() -> shown(next, R.id.share_loading_error));
            return next;
        });
        screen.findViewById(R.id.retry_get_share).performClick();
        await(() -> shown(screen, R.id.share_list_empty));

        // Taken before the codes are made, so a 24 h code's remaining time can be checked against
        // it later.
        long start = System.currentTimeMillis();
        String[] codes = new String[2];
        for (int i = 0; i < 2; i++) {
            Activity share = shareCodeScreen(i == 0 ? "main" : "trip");
            await(() -> shown(share, R.id.generate_success_layout));
            codes[i] = text(share, R.id.share_code);
        }
        home.findViewById(R.id.action_my_share).performClick();
        Activity shares = Host.next();
        await(() -> shown(shares, R.id.share_list) && row(shares, codes[1]) != null);
        View trip = row(shares, codes[1]);
        assertEquals("trip", text(trip, R.id.shared_album_name));
        assertEquals("0", text(trip, R.id.shared_count));
        // Just made, a 24 h code has under 24 hours left, so its time starts with 2.
        assertTrue(text(trip, R.id.shared_remain_time).startsWith("2"));

        menu(shares, codes[1], R.id.copy_extract_code);
        assertEquals(codes[1], ((ClipboardManager) shares.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        menu(shares, codes[1], R.id.share_extract_code);
        Intent send = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(codes[1]));

        // Idles 90 s of looper time, so the screen's countdown has run on before the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        menu(shares, codes[1], R.id.update_shared);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.five_day_view).performClick();
        dialog.findViewById(R.id.btn_p).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> row(shares, codes[1]) != null && text(row(shares, codes[1]), R.id.shared_remain_time).startsWith("5"));
        // The reload counts down from the server's fresh times again.
        long left = LocalTime.parse(text(row(shares, codes[0]), R.id.shared_remain_time)).toSecondOfDay();
        // Example: 30 s after start, the expected time is (86,400,000 - 30,000)/1000 = 86,370 s,
        // and the parsed time must be within 30 s of it.
        assertEquals((start + 86400000L - System.currentTimeMillis()) / 1000, left, 30);

        // Cancelling the first code after the confirm leaves one row.
        menu(shares, codes[0], R.id.cancel_shared);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        await(() -> ((ListView) shares.findViewById(R.id.my_shared_list)).getCount() == 1);

        // Drives the presenter directly, with the share screen as its view, to change the second
        // code; its row must then show the expired text.
        new MySharedPresenter((IMySharedView) shares).updateShared(codes[1], 1, null, false);
        await(() -> row(shares, codes[1]) != null && text(row(shares, codes[1]), R.id.shared_remain_time)
                .equals(shares.getString(R.string.share_code_expire_text)));
        row(shares, codes[1]).findViewById(R.id.shared_list_more).performClick();
        View pop = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        // An expired share's menu hides the copy entry.
        assertFalse(pop.findViewById(R.id.copy_extract_code).isShown());
        pop.findViewById(R.id.delete_shared).performClick();
        // Deleting the last share shows the empty list again.
        await(() -> shown(shares, R.id.share_list_empty));
    }

    /** Types the code into the access dialog and presses its OK. */
    private static void enterCode(String code) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).setText(code);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
    }

    @Test
    public void sharedAlbumIsOpenedByCodePreviewedAndSaved() throws Exception {
        home("alice");
        // The trip album is made in FileDB for alice before photos are uploaded into it.
        FileDB.getInstance().createAlbum("alice", "trip", "trip");
        long size = upload("trip", 0xff0000, 0x00ff00, 0x0000ff);
        Activity share = shareCodeScreen("trip");
        await(() -> shown(share, R.id.generate_success_layout));
        String code = text(share, R.id.share_code);

        // A second first run switches to bob, who opens alice's share by its code.
        AlbumMainActivity home = home("bob");
        home.findViewById(R.id.fab).performClick();
        home.findViewById(R.id.import_album).performClick();
        enterCode("NOSUCHCODE");
        String wrong = home.getString(R.string.extract_code_no_existent_error);
        // An unknown code gives a toast and leaves the dialog, so the real code is typed into it
        // next.
        await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        enterCode(code);
        // The preview dialog is known by its album_name view.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.album_name) != null);
        View preview = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("trip", text(preview, R.id.album_name));
        assertEquals(home.getString(R.string.fl_detail_title, 3, 0), text(preview, R.id.album_detail));
        // The storage line must match the formatted total of the three uploaded PNGs.
        assertEquals(LynxUtils.FormatSize(size), text(preview, R.id.album_storage));
        for (int id : new int[]{R.id.first_image, R.id.second_image, R.id.third_image}) {
            // Each thumbnail must load a bitmap 60 pixels wide, the width of the uploaded images.
            await(() -> ((ImageView) preview.findViewById(id)).getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) ((ImageView) preview.findViewById(id)).getDrawable()).getBitmap().getWidth() == 60);
        }

        preview.findViewById(R.id.btn_p).performClick();
        // The save button is disabled as soon as it is tapped.
        assertFalse(preview.findViewById(R.id.btn_p).isEnabled());
        // Once saved, the album shows on bob's grid as its name followed by the three-photo count
        // text.
        String saved = "trip " + home.getString(R.string.fl_detail_title, 3, 0);
        await(() -> AlbumMainActivityTest.grid(home).contains(saved));
    }
}
