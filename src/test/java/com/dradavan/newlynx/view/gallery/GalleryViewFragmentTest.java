package com.dradavan.newlynx.view.gallery;

import static com.dradavan.newlynx.view.gallery.ViewerAlbum.await;
import static com.dradavan.newlynx.view.gallery.ViewerAlbum.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.VideoView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.PhoneMedia;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.view.FileListActivity;
import com.dradavan.newlynx.view.GifView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryViewFragmentTest {

    /** Drags the screen from right to left, as a finger turning to the next page. */
    static void swipeLeft(FileListActivity list) {
        View root = list.getWindow().getDecorView();
        float y = root.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, root.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, root.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, root.getWidth() * 0.1f, y, 0));
        idle();
    }

    static String title(GalleryViewFragment gallery) {
        return ((TextView) gallery.getView().findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void photoSwipesRotatesAndShowsItsDetails() throws Exception {
        FileListActivity list = ViewerAlbum.open();
        int a = ViewerAlbum.position(list, "a.png");
        GalleryViewFragment gallery = ViewerAlbum.view(list, "a.png");
        GalleryViewPager pager = gallery.getView().findViewById(R.id.view_pager);
        assertEquals(a, pager.getCurrentItem());
        assertEquals((a + 1) + "/4", title(gallery));

        swipeLeft(list);
        await(() -> pager.getCurrentItem() == a + 1);
        HideFileBean next = list.getData().get(a + 1);
        assertEquals((a + 2) + "/4", title(gallery));

        gallery.getView().findViewById(R.id.rotate).performClick();
        for (HideFileBean kept : FileDB.getInstance().queryFile(ViewerAlbum.USER, ViewerAlbum.ALBUM)) {
            assertEquals(kept.getUuid().equals(next.getUuid()) ? 90 : 0, kept.getRotate());
        }

        gallery.getView().findViewById(R.id.action_menu).performClick();
        PopupWindow menu = shadowOf(list.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.action_detail).performClick();
        idle();
        Dialog details = ShadowDialog.getLatestDialog();
        List<String> texts = ViewerAlbum.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Name: " + next.getOriginalName()));
        assertTrue(texts.toString(), texts.contains("Size: " + LynxUtils.FormatSize(next.getSize())));
        assertTrue(texts.toString(), texts.contains("Date: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(next.getChangeTime())));
    }

    /** The colour in the middle of the view, as drawn now. */
    public static int middle(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void gifAnimatesAndVideoPlaysAndPausesWithItsController() throws Exception {
        FileListActivity list = ViewerAlbum.open();
        GalleryViewFragment gallery = ViewerAlbum.view(list, "c.gif");
        HideFileBean gif = list.getData().get(ViewerAlbum.position(list, "c.gif"));
        View page = gallery.getView().findViewById(GalleryViewPagerAdapter.getUuIdHashCode(gif));
        GifView gifView = page.findViewById(R.id.photo_view);
        Set<Integer> frames = new HashSet<>();
        await(() -> {
            frames.add(middle(gifView));
            return frames.contains(Color.RED) && frames.contains(Color.BLUE);
        });
        assertEquals(View.INVISIBLE, page.findViewById(R.id.loading_view).getVisibility());

        int d = ViewerAlbum.position(list, "d.mp4");
        GalleryViewPager pager = gallery.getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(d);
        idle();
        page = gallery.getView().findViewById(GalleryViewPagerAdapter.getUuIdHashCode(list.getData().get(d)));
        page.findViewById(R.id.play).performClick();
        VideoView video = page.findViewById(R.id.video_view);
        ShadowVideoView player = shadowOf(video);
        assertTrue(video.isPlaying());
        assertArrayEquals(ViewerAlbum.VIDEO, Files.readAllBytes(new File(player.getVideoPath()).toPath()));
        player.getOnPreparedListener().onPrepared(null);
        View turn = page.findViewById(R.id.turn_button);
        assertTrue(turn.isShown());
        turn.performClick();
        assertFalse(video.isPlaying());
        turn.performClick();
        assertTrue(video.isPlaying());
    }

    /** Shows the file named NAME, taps ACTION in the viewer's menu and waits for the work to end. */
    static void fromMenu(FileListActivity list, GalleryViewFragment gallery, String name, int action) throws Exception {
        GalleryViewPager pager = gallery.getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(ViewerAlbum.position(list, name));
        idle();
        gallery.getView().findViewById(R.id.action_menu).performClick();
        shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        idle();
    }

    static List<String> names(String album) {
        List<String> names = new ArrayList<>();
        for (HideFileBean bean : FileDB.getInstance().queryFile(ViewerAlbum.USER, album)) {
            names.add(bean.getOriginalName());
        }
        return names;
    }

    /** Whether a photo in the phone's media store holds these bytes. */
    static boolean onPhone(byte[] bytes) {
        try {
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
        GalleryViewPager pager = gallery.getView().findViewById(R.id.view_pager);
        gallery.getView().findViewById(R.id.playAuto).performClick();
        idle();
        assertEquals(a + 1, pager.getCurrentItem());
        assertTrue(pager.getKeepScreenOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(a + 2, pager.getCurrentItem());
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals(a + 2, pager.getCurrentItem());
        assertFalse(pager.getKeepScreenOn());

        pager.setCurrentItem(ViewerAlbum.position(list, "c.gif"));
        idle();
        gallery.getView().findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        await(() -> !names(ViewerAlbum.ALBUM).contains("c.gif"));
        await(() -> title(gallery).endsWith("/3"));

        fromMenu(list, gallery, "b.png", R.id.action_move);
        await(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        RecyclerView albums = ShadowDialog.getLatestDialog().findViewById(R.id.move_album_list);
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> names(ViewerAlbum.OTHER).contains("b.png") && title(gallery).endsWith("/2"));
        assertEquals(Arrays.asList("a.png", "d.mp4"), names(ViewerAlbum.ALBUM));

        byte[] red = PhoneMedia.png(40, 30, 0xFF0000);
        assertFalse(onPhone(red));
        fromMenu(list, gallery, "a.png", R.id.action_save_local);
        await(() -> onPhone(red));

        gallery.getView().findViewById(R.id.share).performClick();
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent share = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = list.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(red, in.readAllBytes());
        }
    }
}
