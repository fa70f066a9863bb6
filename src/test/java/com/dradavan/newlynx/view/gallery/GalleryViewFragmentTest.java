/*
 * Walks one photo through the viewer. "Holiday" is opened with a fifth, yellow photo e.png, so the
 * count is 5, and the viewer opens on a.png. The test swipes to the next file, rotates it, reads
 * its details dialog and swipes back. swipe sends a synthesized drag through the activity and
 * advances the pager's scroller by hand until a listener sees the scroll state return to idle.
 */
package com.dradavan.newlynx.view.gallery;

import static com.dradavan.newlynx.Host.idle;
import static com.dradavan.newlynx.view.gallery.ViewerAlbum.await;
import static com.dradavan.newlynx.view.gallery.ViewerAlbum.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.FileListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Job 1: a photo opened from the album, the next one swiped to, turned and described, and the
 * first one swiped back to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryViewFragmentTest {

    /**
     * Drags the screen across, as a finger turning to the next page (WAY 1) or back (WAY -1), and
     * lets the pager's scroll run to its end, as the screen's frames do.
     */
    static void swipe(FileListActivity list, int way) throws InterruptedException {
        // The listener records whether the latest scroll state is IDLE. It starts false, so the
        // wait below only ends after a scroll has run and settled.
        GalleryViewPager pager = list.findViewById(R.id.view_pager);
        AtomicBoolean settled = new AtomicBoolean();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                settled.set(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
        View root = list.getWindow().getDecorView();
        float y = root.getHeight() / 2f;
        // The drag starts at 0.9 of the width for WAY 1 or 0.1 for WAY -1, and moves 0.1 of the
        // width against WAY on each of eight moves. With a width of 480 and WAY 1, it goes from x
        // 432 in steps of -48 to x 48.
        float x = root.getWidth() * (0.5f + 0.4f * way);
        float step = -0.1f * way * root.getWidth();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * step, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x + 8 * step, y, 0));
        // computeScroll is called on each round so the pager's scroller advances as drawn frames
        // would advance it.
        await(() -> {
            pager.computeScroll();
            return settled.get();
        });
    }

    @Test
    public void photoSwipesRotatesShowsItsDetailsAndSwipesBackToTheFirst() throws Exception {
        // The extra photo e.png brings the album to five files.
        FileListActivity list = ViewerAlbum.open("e.png");
        int a = ViewerAlbum.position(list, "a.png");
        GalleryViewFragment gallery = ViewerAlbum.view(list, "a.png");
        GalleryViewPager pager = ViewerAlbum.pager(gallery);
        assertEquals(a, pager.getCurrentItem());
        // The title counts from 1, so index a reads a + 1 over 5.
        assertEquals((a + 1) + "/5", title(gallery));

        swipe(list, 1);
        await(() -> pager.getCurrentItem() == a + 1);
        HideFileBean next = list.getData().get(a + 1);
        assertEquals((a + 2) + "/5", title(gallery));

        gallery.getView().findViewById(R.id.rotate).performClick();
        // Only the shown file's stored rotation becomes 90. Every other file in the album keeps 0.
        for (HideFileBean kept : FileDB.getInstance().queryFile(ValueProvider.getAccount(), Host.albumId(ViewerAlbum.ALBUM))) {
            assertEquals(kept.getUuid().equals(next.getUuid()) ? 90 : 0, kept.getRotate());
        }

        gallery.getView().findViewById(R.id.action_menu).performClick();
        shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action_detail).performClick();
        idle();
        Dialog details = ShadowDialog.getLatestDialog();
        List<String> texts = Host.texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Name: " + next.getOriginalName()));
        assertTrue(texts.toString(), texts.contains("Size: " + LynxUtils.FormatSize(next.getSize())));
        // The joined texts serve as the failure message, so a mismatch shows everything the dialog
        // holds.
        assertTrue(texts.toString(), texts.contains("Date: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(next.getChangeTime())));

        // Swiping back returns to a, and the title to a + 1 over 5.
        swipe(list, -1);
        await(() -> pager.getCurrentItem() == a);
        assertEquals((a + 1) + "/5", title(gallery));
    }
}
