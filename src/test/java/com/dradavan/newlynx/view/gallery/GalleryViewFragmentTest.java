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

/** Job 1: a photo opened from the album, the next one swiped to, turned and described. */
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

    @Test
    public void photoSwipesRotatesAndShowsItsDetails() throws Exception {
        FileListActivity list = ViewerAlbum.open();
        int a = ViewerAlbum.position(list, "a.png");
        GalleryViewFragment gallery = ViewerAlbum.view(list, "a.png");
        GalleryViewPager pager = ViewerAlbum.pager(gallery);
        assertEquals(a, pager.getCurrentItem());
        assertEquals((a + 1) + "/4", title(gallery));

        swipeLeft(list);
        await(() -> pager.getCurrentItem() == a + 1);
        HideFileBean next = list.getData().get(a + 1);
        assertEquals((a + 2) + "/4", title(gallery));

        gallery.getView().findViewById(R.id.rotate).performClick();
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
        assertTrue(texts.toString(), texts.contains("Date: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(next.getChangeTime())));
    }
}
