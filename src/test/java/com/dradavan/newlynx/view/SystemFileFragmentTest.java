package com.dradavan.newlynx.view;

import static com.dradavan.newlynx.view.gallery.ViewerAlbum.await;
import static com.dradavan.newlynx.view.gallery.ViewerAlbum.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.PhoneMedia;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.view.gallery.GalleryViewFragmentTest;
import com.dradavan.newlynx.view.gallery.GalleryViewPager;
import com.dradavan.newlynx.view.gallery.ViewerAlbum;
import com.dradavan.newlynx.view.gallery.photo.AnimatorPhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemFileFragmentTest {

    static int position(SystemAlbumDetailActivity picker, String name) {
        for (int i = 0; i < picker.getData().size(); i++) {
            if (picker.getData().get(i).getPath().endsWith(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void phonePhotoAndVideoArePreviewedAndSelectedForImport() throws Exception {
        ViewerAlbum.seed();
        PhoneMedia media = PhoneMedia.install();
        media.addImage("DCIM/Camera", "p.png", PhoneMedia.png(40, 30, 0xFF0000));
        media.addVideo("DCIM/Camera", "v.mp4", ViewerAlbum.VIDEO, PhoneMedia.png(16, 9, 0x0000FF));
        SystemAlbumActivity folders = (SystemAlbumActivity) Host.start(new Intent(Host.app(), SystemAlbumActivity.class));
        RecyclerView folderList = folders.findViewById(R.id.system_album);
        await(() -> folderList.findViewHolderForAdapterPosition(0) != null);
        folderList.findViewHolderForAdapterPosition(0).itemView.performClick();
        SystemAlbumDetailActivity picker = (SystemAlbumDetailActivity) Host.next();
        RecyclerView grid = picker.findViewById(R.id.system_album_detail);
        int p = position(picker, "p.png");
        await(() -> grid.findViewHolderForAdapterPosition(p) != null);
        grid.findViewHolderForAdapterPosition(p).itemView.performClick();
        idle();

        SystemFileFragment preview = (SystemFileFragment) picker.getSupportFragmentManager().findFragmentByTag("ViewPagerFragment");
        View root = preview.getView();
        SystemFile photo = picker.getData().get(p);
        View page = root.findViewById(SystemFileViewPagerAdapter.getUuIdHashCode(photo));
        await(() -> page.findViewById(R.id.loading_view).getVisibility() == View.INVISIBLE);
        AnimatorPhotoView photoView = page.findViewById(R.id.photo_view);
        assertEquals(Color.RED, GalleryViewFragmentTest.middle(photoView));
        assertEquals("0 selected", ((TextView) root.findViewById(R.id.system_title_text)).getText().toString());
        assertFalse(root.findViewById(R.id.system_import_btn).isEnabled());

        int v = position(picker, "v.mp4");
        ((GalleryViewPager) root.findViewById(R.id.system_view_pager)).setCurrentItem(v);
        idle();
        View videoPage = root.findViewById(SystemFileViewPagerAdapter.getUuIdHashCode(picker.getData().get(v)));
        videoPage.findViewById(R.id.system_video_play).performClick();
        VideoView video = videoPage.findViewById(R.id.system_video_view);
        assertTrue(video.isPlaying());
        assertEquals(picker.getData().get(v).getUri().toString(), shadowOf(video).getVideoURIString());

        root.findViewById(R.id.system_mark).performClick();
        assertEquals("1 selected", ((TextView) root.findViewById(R.id.system_title_text)).getText().toString());
        assertTrue(root.findViewById(R.id.selected_icon).isShown());
        root.findViewById(R.id.system_import_btn).performClick();
        assertEquals(233, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        assertEquals(1, picker.getSeletFiles().size());
        assertTrue(picker.getSeletFiles().get(0).isVideo());
    }
}
