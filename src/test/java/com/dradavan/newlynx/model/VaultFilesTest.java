/*
 * Tests the rules and error paths of hiding phone images into albums, saving them back, moving and
 * deleting them, and syncing another account's albums. Images are added to the media store
 * installed by PhoneMedia and then hidden through ImportFileImpl by hide, which waits for onFinish
 * and returns the album's rows. Listener callbacks arrive on a queue as arrays of a name followed
 * by its arguments. setUp seeds the user bob and installs the media store before each test.
 */
package com.dradavan.newlynx.model;

import static com.dradavan.newlynx.model.CloudTestSupport.events;
import static com.dradavan.newlynx.model.CloudTestSupport.listener;
import static com.dradavan.newlynx.model.CloudTestSupport.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.provider.MediaStore;

import com.dradavan.newlynx.PhoneMedia;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.FileDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

/** The rules and error paths of hiding, saving back, moving and deleting album files. */
@RunWith(RobolectricTestRunner.class)
public class VaultFilesTest {
    private static final String USER = "bob";
    /**
     * The media store of the test device, which lists paths per content URI and so shows which
     * images were taken out or left in place.
     */
    private PhoneMedia media;

    @Before
    public void setUp() throws Exception {
        CloudTestSupport.seed(USER, "");
        media = PhoneMedia.install();
    }

    @Test
    public void importStopsAtAFileItCannotReadAndKeepsTheOnesBefore() throws Exception {
        SystemFile good = phoneImage("good.png");
        SystemFile gone = phoneImage("gone.png");
        // Deleting the file behind the second image makes the import fail on it after the first
        // image has been hidden.
        new File(gone.getPath()).delete();

        BlockingQueue<Object[]> events = events();
        new ImportFileImpl().importFile(new ArrayList<>(Arrays.asList(good, gone)), "trip", listener(ImportFileListener.class, events));

        // call skips isCancel polls, so the expected order is progress 0 of 2, progress 1 of 2,
        // then onError with code 3 for the unreadable file.
        assertEquals("[onProgress, 0, 2]", call(events));
        assertEquals("[onProgress, 1, 2]", call(events));
        assertEquals("[onError, 3]", call(events));
        // The unreadable file's row stays, but a row without a file and without a cloud id is not listed.
        ArrayList<HideFileBean> files = FileDB.getInstance().queryFile(USER, "trip");
        assertEquals(1, files.size());
        assertEquals("good.png", files.get(0).getOriginalName());
        // Only the unreadable image's path is still in the media store, so the hidden one was
        // taken out of it.
        assertEquals(Arrays.asList(gone.getPath()), media.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }

    @Test
    public void savingStopsAtTheFirstFailureAndReportsTheFilesSaved() throws Exception {
        ArrayList<HideFileBean> files = hide("trip", phoneImage("one.png"), phoneImage("two.png"));
        HideFileBean broken = files.get(1);
        // Deleting the second hidden file makes the export fail on it.
        broken.getFile().delete();

        BlockingQueue<Object[]> events = events();
        new ExportFileImpl().exportFile(files, listener(ExportFileListener.class, events));

        Object[] finish;
        // Skips progress and poll calls until onFinish, whose arguments are the list of files
        // saved and the error.
        do {
            finish = next(events);
        } while (!finish[0].equals("onFinish"));
        // Only the first file was saved, and copyError is the reason the export stopped.
        assertEquals(Arrays.asList(files.get(0)), finish[1]);
        assertEquals(ExportFileListener.copyError, finish[2]);
        String saved = media.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).get(0);
        // Saved images go to DCIM/restore under their original names.
        assertTrue(saved.endsWith("DCIM/restore/" + files.get(0).getOriginalName()));
        // png is deterministic per name, so the saved bytes must equal the image first generated
        // for it.
        assertArrayEquals(png(files.get(0).getOriginalName()), Files.readAllBytes(new File(saved).toPath()));
    }

    @Test
    public void localFilesMoveAndDeleteButARefusedServerKeepsEveryFile() throws Exception {
        ArrayList<HideFileBean> files = hide("trip", phoneImage("one.png"), phoneImage("two.png"));

        BlockingQueue<Object[]> events = events();
        new MoveFileImpl().moveFile(files, "home", listener(MoveFileListener.class, events));
        assertEquals("onSuccess", next(events)[0]);
        assertEquals(0, FileDB.getInstance().queryFile(USER, "trip").size());
        ArrayList<HideFileBean> moved = FileDB.getInstance().queryFile(USER, "home");
        assertEquals(2, moved.size());

        // One of them uploaded, and the account's sign-in expired: the server refuses the delete.
        FileDB.getInstance().uploadToCloud(USER, moved.get(0).getUuid(), "f1");
        UserDataHelper.getInstance().updateToken(USER, "expired");
        // Re-read so the list passed to the delete reflects the row just changed.
        moved = FileDB.getInstance().queryFile(USER, "home");
        new DeleteFileImpl().deleteFile(moved, listener(DeleteFileListener.class, events));
        assertEquals("onTokenError", next(events)[0]);
        // Both rows stay, the local-only one included, so a refused delete removes nothing.
        assertEquals(2, FileDB.getInstance().queryFile(USER, "home").size());

        // Setting the token back to empty lets the same delete finish.
        UserDataHelper.getInstance().updateToken(USER, "");
        new DeleteFileImpl().deleteFile(moved, listener(DeleteFileListener.class, events));
        assertEquals("onFinish", next(events)[0]);
        assertEquals(0, FileDB.getInstance().queryFile(USER, "home").size());
        // The hidden files on disk are gone as well as the rows.
        for (HideFileBean file : moved) {
            assertFalse(new File(file.getPath()).exists());
        }
    }

    @Test
    public void aMoveOfFilesThatShareChangeTimesFinishes() throws Exception {
        // 32 images, so that many rows share each of the two change times set below.
        SystemFile[] phone = new SystemFile[32];
        for (int i = 0; i < phone.length; i++) {
            phone[i] = phoneImage("p" + i + ".png");
        }
        ArrayList<HideFileBean> files = hide("trip", phone);
        // Picked alternately from two batches hidden at the same moment each.
        long time = files.get(0).getChangeTime();
        for (int i = 0; i < files.size(); i++) {
            // Even indexes get time and odd ones get time + 1, so 16 rows share each value, and
            // the move must still report onSuccess and move all 32.
            files.get(i).setChangeTime(time + i % 2);
        }

        BlockingQueue<Object[]> events = events();
        new MoveFileImpl().moveFile(files, "home", listener(MoveFileListener.class, events));
        assertEquals("onSuccess", next(events)[0]);
        assertEquals(32, FileDB.getInstance().queryFile(USER, "home").size());
    }

    @Test
    public void syncingAnotherAccountsAlbumsLeavesThisAccountsFiles() throws Exception {
        hide("trip", phoneImage("one.png"));
        // ann gets an album named trip, like bob's.
        FileDB.getInstance().createAlbum("ann", "trip", "trip");

        // Syncing ann with an empty server album list must touch only ann's rows, so bob's file
        // stays.
        FileDB.getInstance().syncAlbum("ann", new ArrayList<>());
        assertEquals(1, FileDB.getInstance().queryFile(USER, "trip").size());
    }

    /** The next call other than the cancel polls. */
    private static String call(BlockingQueue<Object[]> events) throws InterruptedException {
        Object[] event;
        do {
            event = next(events);
        } while (event[0].equals("isCancel"));
        // Returns the event as one string, for example [onProgress, 0, 2], so tests compare whole
        // calls.
        return Arrays.toString(event);
    }

    private static byte[] png(String name) throws Exception {
        // The colour is the name's hash masked to 24 bits, so the same name always gives the same
        // 30 by 20 image.
        return PhoneMedia.png(30, 20, name.hashCode() & 0xFFFFFF);
    }

    private SystemFile phoneImage(String name) throws Exception {
        Uri uri = media.addImage("DCIM/Camera", name, png(name));
        SystemFile file = new SystemFile();
        // The file path is the one the media store reports for the new URI.
        file.setPath(media.paths(uri).get(0));
        file.setUri(uri);
        return file;
    }

    private ArrayList<HideFileBean> hide(String album, SystemFile... files) throws Exception {
        BlockingQueue<Object[]> events = events();
        new ImportFileImpl().importFile(new ArrayList<>(Arrays.asList(files)), album, listener(ImportFileListener.class, events));
        // Waits out progress calls, so the album's rows are read only after onFinish.
        while (!next(events)[0].equals("onFinish")) {
        }
        return FileDB.getInstance().queryFile(USER, album);
    }
}
