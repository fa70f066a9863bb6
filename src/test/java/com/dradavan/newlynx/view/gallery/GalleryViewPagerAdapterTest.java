/*
 * Checks the viewer's media pages in the "Holiday" album. On the GIF's page, the centre pixel is
 * sampled while the looper's clock moves on, until both frame colours have been seen. On the
 * video's page, the player must read the plain video bytes from its path, and the turn button must
 * pause and resume playback. Leaving the page, and then closing the viewer, each leave that file
 * no longer equal to the plain bytes, while returning and pressing play restores them.
 */
package com.dradavan.newlynx.view.gallery;

import static com.dradavan.newlynx.Host.idle;
import static com.dradavan.newlynx.view.gallery.ViewerAlbum.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.VideoView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.view.FileListActivity;
import com.dradavan.newlynx.view.GifView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Job 2: the GIF's page plays its frames; the video's page plays and pauses with its controller,
 * and its file is encrypted again once the page is left or the viewer closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryViewPagerAdapterTest {

    @Test
    public void gifAnimatesAndVideoPlaysPausesAndIsEncryptedAgainWhenLeft() throws Exception {
        FileListActivity list = ViewerAlbum.open();
        GalleryViewFragment gallery = ViewerAlbum.view(list, "c.gif");
        View gifPage = ViewerAlbum.page(list, gallery, ViewerAlbum.position(list, "c.gif"));
        GifView gif = gifPage.findViewById(R.id.photo_view);
        Set<Integer> frames = new HashSet<>();
        // Each round of await moves the clock 50 ms, against 100 ms per frame. Sampling each round
        // therefore catches both red and blue as the GIF loops.
        await(() -> {
            frames.add(ViewerAlbum.middle(gif));
            return frames.contains(Color.RED) && frames.contains(Color.BLUE);
        });
        assertEquals(View.INVISIBLE, gifPage.findViewById(R.id.loading_view).getVisibility());

        int d = ViewerAlbum.position(list, "d.mp4");
        ViewerAlbum.pager(gallery).setCurrentItem(d);
        idle();
        View page = ViewerAlbum.page(list, gallery, d);
        page.findViewById(R.id.play).performClick();
        VideoView video = page.findViewById(R.id.video_view);
        ShadowVideoView player = shadowOf(video);
        assertTrue(video.isPlaying());
        // While the video plays, the file at the player's path holds the plain VIDEO bytes.
        assertArrayEquals(ViewerAlbum.VIDEO, Files.readAllBytes(new File(player.getVideoPath()).toPath()));
        // The shadow player does not prepare by itself, so the prepared listener is fired by hand.
        // The turn button is checked only after that.
        player.getOnPreparedListener().onPrepared(null);
        View turn = page.findViewById(R.id.turn_button);
        assertTrue(turn.isShown());
        turn.performClick();
        assertFalse(video.isPlaying());
        turn.performClick();
        assertTrue(video.isPlaying());

        // Left, and the viewer closed, the video is encrypted again in the vault.
        File vault = new File(player.getVideoPath());
        // Moving to d - 1 leaves the video page, which stops playback.
        ViewerAlbum.pager(gallery).setCurrentItem(d - 1);
        idle();
        assertFalse(Arrays.equals(ViewerAlbum.VIDEO, Files.readAllBytes(vault.toPath())));
        assertFalse(video.isPlaying());
        // Returning and pressing play again restores the plain bytes at the same path.
        ViewerAlbum.pager(gallery).setCurrentItem(d);
        idle();
        page.findViewById(R.id.play).performClick();
        assertArrayEquals(ViewerAlbum.VIDEO, Files.readAllBytes(vault.toPath()));
        // Closing the viewer with the back action leaves the file no longer equal to the plain
        // bytes.
        gallery.getView().findViewById(R.id.action_back).performClick();
        idle();
        assertFalse(Arrays.equals(ViewerAlbum.VIDEO, Files.readAllBytes(vault.toPath())));
    }
}
