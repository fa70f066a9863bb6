/*
 * Drives the phone-import flow under Robolectric, one screen at a time. A photo and a video are
 * placed in the phone's media store and read permissions are granted. The album's add button then
 * leads to the folder list, the picker grid and the preview fragment tagged "ViewPagerFragment".
 * Each screen is started by the test from the intent its opener recorded, and each result is
 * handed back by hand in the reverse order. The first test checks the preview, the marking and the
 * import into the album's database rows. The second checks that leaving the preview shuts down the
 * executor its pages load on.
 */
package com.dradavan.newlynx.view;

import static com.dradavan.newlynx.Host.idle;
import static com.dradavan.newlynx.view.gallery.ViewerAlbum.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.PhoneMedia;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.gallery.GalleryViewPager;
import com.dradavan.newlynx.view.gallery.ViewerAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/** Job 4: the phone's photo and video previewed in the import picker, one selected there and imported. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemFileFragmentTest {

    /**
     * Looks a file up by the end of its path instead of assuming an order, since the picker's
     * order comes from the media store. It throws an AssertionError naming the file when nothing
     * matches, so a missing file fails at once.
     */
    static int position(SystemAlbumDetailActivity picker, String name) {
        for (int i = 0; i < picker.getData().size(); i++) {
            if (picker.getData().get(i).getPath().endsWith(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The preview header counts the marked files, as in "0 selected".
     */
    static String title(View preview) {
        return ((TextView) preview.findViewById(R.id.system_title_text)).getText().toString();
    }

    @Test
    public void phonePhotoAndVideoArePreviewedAndOneIsSelectedForImport() throws Exception {
        Host.firstRun("1234");
        // Both media read permissions are granted before any screen opens, so the folder and
        // picker screens can query images and videos.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        PhoneMedia media = PhoneMedia.install();
        media.addImage("DCIM/Camera", "p.png", PhoneMedia.png(40, 30, 0xFF0000));
        // The video's bytes are ViewerAlbum.VIDEO, and its poster is a blue 16 x 9 PNG.
        media.addVideo("DCIM/Camera", "v.mp4", ViewerAlbum.VIDEO, PhoneMedia.png(16, 9, 0x0000FF));
        ViewerAlbum.createAlbum(ViewerAlbum.ALBUM);
        FileListActivity album = ViewerAlbum.openAlbum(ViewerAlbum.ALBUM);
        album.findViewById(R.id.fab).performClick();
        // Robolectric only records the started activity, so the test takes the recorded intent and
        // starts the folder screen itself, keeping the intent for the result later.
        ShadowActivity.IntentForResult toFolders = shadowOf(album).getNextStartedActivityForResult();
        Activity folders = Host.start(toFolders.intent);
        RecyclerView folderList = folders.findViewById(R.id.system_album);
        // The folder list fills asynchronously, so the test waits until row 0 is bound before
        // tapping it.
        await(() -> folderList.findViewHolderForAdapterPosition(0) != null);
        folderList.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(folders).getNextStartedActivityForResult();
        SystemAlbumDetailActivity picker = (SystemAlbumDetailActivity) Host.start(toPicker.intent);
        RecyclerView grid = picker.findViewById(R.id.system_album_detail);
        // Both files must be bound in the grid before the index of either is used.
        await(() -> grid.getChildCount() == 2);
        int p = position(picker, "p.png");
        grid.findViewHolderForAdapterPosition(p).itemView.performClick();
        // The preview fragment is looked up only after idle(), once the tap's queued work has run.
        idle();

        View preview = picker.getSupportFragmentManager().findFragmentByTag("ViewPagerFragment").getView();
        // Pages are found by the id getUuIdHashCode gives their file, not by their index among the
        // pager's children.
        View page = preview.findViewById(SystemFileViewPagerAdapter.getUuIdHashCode(picker.getData().get(p)));
        // The colour is read only once the loading view is INVISIBLE, that is, after the image has
        // been shown.
        await(() -> page.findViewById(R.id.loading_view).getVisibility() == View.INVISIBLE);
        // middle() draws the view into a bitmap and reads its centre pixel. The 40 x 30 PNG was
        // filled with 0xFF0000, which reads back with full alpha as Color.RED.
        assertEquals(Color.RED, ViewerAlbum.middle(page.findViewById(R.id.photo_view)));
        // Opening the preview marks nothing: the count is 0 and import stays disabled.
        assertEquals("0 selected", title(preview));
        assertFalse(preview.findViewById(R.id.system_import_btn).isEnabled());

        int v = position(picker, "v.mp4");
        ((GalleryViewPager) preview.findViewById(R.id.system_view_pager)).setCurrentItem(v);
        idle();
        View videoPage = preview.findViewById(SystemFileViewPagerAdapter.getUuIdHashCode(picker.getData().get(v)));
        // The video page has its own play button and video view, separate from the photo page's
        // views.
        videoPage.findViewById(R.id.system_video_play).performClick();
        VideoView video = videoPage.findViewById(R.id.system_video_view);
        assertTrue(video.isPlaying());
        // The picker plays the video straight from its media store URI, as recorded by the shadow.
        assertEquals(picker.getData().get(v).getUri().toString(), shadowOf(video).getVideoURIString());

        // The mark applies to the page now shown, v.mp4, not to the photo the preview opened on.
        // The single imported row checked at the end bears this out.
        preview.findViewById(R.id.system_mark).performClick();
        assertEquals("1 selected", title(preview));
        assertTrue(preview.findViewById(R.id.selected_icon).isShown());
        preview.findViewById(R.id.system_import_btn).performClick();
        assertTrue(picker.isFinishing());
        // Results go back in the reverse order of the starts, picker to folders and then folders
        // to album, each with null data. The folders' result code is read only after it has
        // received the picker's.
        shadowOf(folders).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), null);
        shadowOf(album).receiveResult(toFolders.intent, shadowOf(folders).getResultCode(), null);
        // The import runs after the album receives its result, so the test waits until the album's
        // rows number one.
        await(() -> FileDB.getInstance().queryFile(ValueProvider.getAccount(), Host.albumId(ViewerAlbum.ALBUM)).size() == 1);
        ArrayList<HideFileBean> imported = FileDB.getInstance().queryFile(ValueProvider.getAccount(), Host.albumId(ViewerAlbum.ALBUM));
        assertEquals("v.mp4", imported.get(0).getOriginalName());
    }

    @Test
    public void leavingThePreviewEndsItsLoadThreads() throws Exception {
        // This time only one image is in the media store, so the grid holds a single file at
        // position 0.
        PhoneMedia.install().addImage("DCIM/Camera", "p.png", PhoneMedia.png(40, 30, 0xFF0000));
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // The album is reached through the home screen's helpers rather than through ViewerAlbum.
        AlbumMainActivity home = FilesTestSupport.firstRun();
        FilesTestSupport.createAlbum(home, ViewerAlbum.ALBUM);
        FileListActivity album = FilesTestSupport.openAlbum(home, ViewerAlbum.ALBUM);
        album.findViewById(R.id.fab).performClick();
        Activity folders = Host.start(shadowOf(album).getNextStartedActivityForResult().intent);
        RecyclerView folderList = folders.findViewById(R.id.system_album);
        await(() -> folderList.findViewHolderForAdapterPosition(0) != null);
        folderList.findViewHolderForAdapterPosition(0).itemView.performClick();
        SystemAlbumDetailActivity picker = (SystemAlbumDetailActivity) Host.start(shadowOf(folders).getNextStartedActivityForResult().intent);
        RecyclerView grid = picker.findViewById(R.id.system_album_detail);
        await(() -> grid.getChildCount() == 1);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        View preview = picker.getSupportFragmentManager().findFragmentByTag("ViewPagerFragment").getView();
        Object pages = ((GalleryViewPager) preview.findViewById(R.id.system_view_pager)).getAdapter();
        // The pager adapter's executor is read by reflection from its field "executorService"
        // before the preview is left.
        ExecutorService loads = ReflectionHelpers.getField(pages, "executorService");

        // Popping the back stack removes the preview fragment. After idle(), its load executor
        // must report that it is shut down.
        picker.getSupportFragmentManager().popBackStack();
        idle();
        assertTrue(loads.isShutdown());
    }
}
