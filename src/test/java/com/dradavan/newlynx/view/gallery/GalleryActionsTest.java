/*
 * Exercises the viewer's actions on the "Holiday" album that ViewerAlbum.open builds, holding
 * a.png, b.png, c.gif and d.mp4 in that order. One test runs the steps in sequence, and each
 * step's expected counts depend on the steps before it. First the slideshow starts and stops on a
 * touch. Then c.gif is deleted (4 files become 3) and b.png is moved to "Trip" (3 become 2). Last,
 * a.png is saved to the phone and shared. fromMenu opens a menu action on a named file, and
 * onPhone searches the media store's image files for given bytes.
 */
package com.dradavan.newlynx.view.gallery;

import static com.dradavan.newlynx.Host.idle;
import static com.dradavan.newlynx.view.gallery.ViewerAlbum.await;
import static com.dradavan.newlynx.view.gallery.ViewerAlbum.names;
import static com.dradavan.newlynx.view.gallery.ViewerAlbum.title;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.PhoneMedia;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.view.FileListActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Job 3: the slideshow and the shown file's delete, move (one sheet, filled by the cloud's album
 * list), save to the phone and share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActionsTest {

    /** Shows the file named NAME and taps ACTION in the viewer's menu. */
    static void fromMenu(FileListActivity list, GalleryViewFragment gallery, String name, int action) {
        // Each step idles so that the page change, and then the action's popup or dialog, has
        // settled. The menu item is found in Robolectric's latest popup window by its id.
        ViewerAlbum.pager(gallery).setCurrentItem(ViewerAlbum.position(list, name));
        idle();
        gallery.getView().findViewById(R.id.action_menu).performClick();
        shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        idle();
    }

    /** Whether a photo in the phone's media store holds these bytes. */
    static boolean onPhone(byte[] bytes) {
        try {
            // Each image path the media store lists is compared byte for byte. An IOException is
            // rethrown unchecked so the check can sit inside await's BooleanSupplier, which cannot
            // throw checked exceptions.
            for (String path : ViewerAlbum.media.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                if (Arrays.equals(bytes, Files.readAllBytes(new File(path).toPath()))) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void slideshowStopsOnTouchAndShownFilesAreDeletedMovedSavedAndShared() throws Exception {
        FileListActivity list = ViewerAlbum.open();
        int a = ViewerAlbum.position(list, "a.png");
        GalleryViewFragment gallery = ViewerAlbum.view(list, "a.png");
        GalleryViewPager pager = ViewerAlbum.pager(gallery);
        // Starting the slideshow moves one page at once (a to a + 1) and keeps the screen on.
        gallery.getView().findViewById(R.id.playAuto).performClick();
        idle();
        assertEquals(a + 1, pager.getCurrentItem());
        assertTrue(pager.getKeepScreenOn());
        // After 4.5 s on the main looper's clock, one more page has come, reaching a + 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(a + 2, pager.getCurrentItem());
        long t = SystemClock.uptimeMillis();
        // A tap at (10, 200), down and then up 50 ms later, stops the slideshow. Nine seconds on,
        // the page is still a + 2 and the screen is no longer kept on.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals(a + 2, pager.getCurrentItem());
        assertFalse(pager.getKeepScreenOn());

        pager.setCurrentItem(ViewerAlbum.position(list, "c.gif"));
        idle();
        gallery.getView().findViewById(R.id.delete).performClick();
        // The delete only happens once the confirm dialog's btn_p is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        // Four files less c.gif leave three, so the title ends with "/3".
        await(() -> !names(ViewerAlbum.ALBUM).contains("c.gif") && title(gallery).endsWith("/3"));

        // The move sheet lists the cloud's albums, so the test waits for "Remote" to appear before
        // picking from it.
        Host.cloudAlbum("Remote");
        fromMenu(list, gallery, "b.png", R.id.action_move);
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog
                && Host.texts(ShadowDialog.getLatestDialog().findViewById(R.id.move_album_list)).contains("Remote"));
        // Although the list fills asynchronously, exactly one distinct bottom sheet has been
        // shown.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BottomSheetDialog).distinct().count());
        RecyclerView albums = ShadowDialog.getLatestDialog().findViewById(R.id.move_album_list);
        // The row for "Trip" is chosen by the index of its text among the list's texts.
        albums.getChildAt(Host.texts(albums).indexOf(ViewerAlbum.OTHER)).performClick();
        await(() -> names(ViewerAlbum.OTHER).contains("b.png") && title(gallery).endsWith("/2"));
        // After the move, "Holiday" keeps only a.png and d.mp4, in that order.
        assertEquals(Arrays.asList("a.png", "d.mp4"), names(ViewerAlbum.ALBUM));

        // These are the same bytes as a.png. The first check fails because, after the import, no
        // image on the phone holds them, so a match later can only come from the save.
        byte[] red = PhoneMedia.png(40, 30, 0xFF0000);
        assertFalse(onPhone(red));
        fromMenu(list, gallery, "a.png", R.id.action_save_local);
        await(() -> onPhone(red));

        // fromMenu left a.png shown, so the share carries a.png. Its stream must read back exactly
        // the red PNG's bytes.
        gallery.getView().findViewById(R.id.share).performClick();
        // The share activity starts only after asynchronous work, so the test waits for it to be
        // recorded.
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = list.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(red, in.readAllBytes());
        }
    }
}
