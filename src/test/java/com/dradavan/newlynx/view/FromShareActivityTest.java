/*
 * Tests the import of images that another app shares to this app, under Robolectric. setUp
 * installs the fake phone media store, does a first run with PIN "1234", and adds two PNGs whose
 * content URIs become the share's streams. Each test starts the activity that resolves an
 * ACTION_SEND_MULTIPLE intent. It waits on the main looper until a result dialog shows, then
 * checks the "From Share" album in FileDB, the stored files and the media store. Last, it presses
 * the dialog's OK and checks where that leads.
 */
package com.dradavan.newlynx.view;

import static com.dradavan.newlynx.view.FilesTestSupport.await;
import static com.dradavan.newlynx.view.FilesTestSupport.decrypt;
import static com.dradavan.newlynx.view.FilesTestSupport.dialog;
import static com.dradavan.newlynx.view.FilesTestSupport.showing;
import static com.dradavan.newlynx.view.FilesTestSupport.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.PhoneMedia;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.FileOperation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Job 4: after the first run, another app shares images to the app; they are hidden in "From Share". */
@RunWith(RobolectricTestRunner.class)
public class FromShareActivityTest {
    /**
     * Installed anew in each setUp; it holds the shared images, and its image table is checked
     * after the import.
     */
    private PhoneMedia media;
    /**
     * Keyed by display name, so that a stored file's getOriginalName leads back to the bytes that
     * were shared.
     */
    private final Map<String, byte[]> photos = new HashMap<>();
    /**
     * Content URIs in the order addImage returned them; they are sent as EXTRA_STREAM.
     */
    private final ArrayList<Uri> shared = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        media = PhoneMedia.install();
        // The first run sets the user that user() and the FileDB queries below depend on.
        FilesTestSupport.firstRun();
        for (String name : new String[]{"beach.png", "cake.png"}) {
            // The mask keeps the low 24 bits of the name's hash, an RGB value with no alpha byte,
            // so the colour is derived from the name.
            photos.put(name, PhoneMedia.png(60, 40, name.hashCode() & 0xFFFFFF));
            shared.add(media.addImage("Pictures/Chat", name, photos.get(name)));
        }
    }

    @Test
    public void twoSharedImagesAreHiddenInFromShare() throws Exception {
        Activity activity = Host.start(share());

        String done = activity.getString(com.dradavan.newlynx.R.string.from_share_success);
        // await idles the looper in 50 ms steps and fails with "timed out" after 1000 rounds if
        // the success text never shows.
        await(() -> showing(done));
        AlbumBean album = FileDB.getInstance().queryAlbumByName(user(), "From Share");
        ArrayList<HideFileBean> files = FileDB.getInstance().queryFile(user(), album.getAlbumId());
        assertEquals(2, files.size());
        for (HideFileBean file : files) {
            // getOrgFile maps the row's path to the stored original. Its bytes must differ from
            // the shared image but decrypt with the account key's AES/CTR back to it exactly.
            byte[] stored = Files.readAllBytes(FileOperation.getOrgFile(new File(file.getPath())).toPath());
            byte[] original = photos.get(file.getOriginalName());
            assertFalse(Arrays.equals(original, stored));
            assertArrayEquals(original, decrypt(stored));
        }
        // Every shared image must be gone from the external image table once it is hidden.
        assertTrue(media.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());

        // OK on the success dialog ends the share screen.
        FilesTestSupport.pressOk(dialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFullPhoneStopsTheImportAndOffersTheStorageSettings() throws Exception {
        // Points external storage at a folder that does not exist; the test expects the app to
        // report a full device for it.
        ShadowEnvironment.setExternalStorageDirectory(new File("target/no-such-storage").toPath());
        Activity activity = Host.start(share());

        String full = activity.getString(com.dradavan.newlynx.R.string.device_storage_not_enough_title);
        await(() -> showing(full));
        AlbumBean album = FileDB.getInstance().queryAlbumByName(user(), "From Share");
        // The album is still made but stays empty, and both images stay in the media store below.
        assertEquals(0, FileDB.getInstance().queryFile(user(), album.getAlbumId()).size());
        assertEquals(2, media.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());

        FilesTestSupport.pressOk(dialog());
        // OK here must start the internal storage settings and also finish the share screen.
        assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    /** The share as the other app sends it, delivered to the activity whose filter takes it. */
    private Intent share() {
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);
        // resolveActivity picks this app's activity whose filter accepts the intent; setClassName
        // then makes the intent explicit for Host.start.
        ResolveInfo target = Host.app().getPackageManager().resolveActivity(send, 0);
        return send.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }
}
