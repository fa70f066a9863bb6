/*
 * Drives an imported photo through uploading, where the import presenter hides a generated PNG and
 * its upload log row waits until the network settings allow it. After the upload, the test checks
 * the quota, the album query, the thumbnail and a resumed download. A second test checks that an
 * upload request body starts at a given offset. importPhoto writes the photo's bytes, read before
 * the import, to a .src file and returns that file, so both tests compare against those bytes.
 */
package com.dradavan.newlynx.model;

import static com.dradavan.newlynx.Host.await;
import static com.dradavan.newlynx.model.CloudTestSupport.*;
import static org.junit.Assert.*;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;

import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.net.DownloadProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.UploadProtocol;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultCode;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.presenter.IImportFileView;
import com.dradavan.newlynx.presenter.ImportFilePresenter;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.imagecache.CloudFileImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

import javax.imageio.ImageIO;

/** Job 1: an imported photo uploads when the settings allow, and the quota follows. */
@RunWith(RobolectricTestRunner.class)
public class UploadSyncTest {

    /** Imports a real photo into the album through the import presenter. */
    static File importPhoto(String album) throws Exception {
        // System.nanoTime in the name keeps the file names of separate calls distinct.
        File photo = new File(context().getCacheDir(), "photo" + System.nanoTime() + ".png");
        // A 600 by 400 all-black RGB image written as a real PNG, so the importer and thumbnail
        // code get decodable content.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The bytes are captured before importing and written to the .src copy afterwards.
        byte[] bytes = Files.readAllBytes(photo.toPath());
        FileDB.getInstance().createAlbum(LynxPreferences.getInstance().getUserNamePreferences(), album, album);
        SystemFile file = new SystemFile();
        file.setPath(photo.getPath());
        file.setUri(Uri.fromFile(photo));
        BlockingQueue<Object[]> events = events();
        new ImportFilePresenter(listener(IImportFileView.class, events), true).importFile(
                new ArrayList<>(Arrays.asList(file)), album);
        // Drains events until onFinish, and the empty body just discards progress and other calls.
        while (!"onFinish".equals(next(events)[0])) {
        }
        File copy = new File(photo.getPath() + ".src");
        Files.write(copy.toPath(), bytes);
        return copy;
    }

    static void awaitUploads(String user) throws Exception {
        // Waits until queryFirstUploadLog with false returns null for the user, which the first
        // test takes as the sign that the queued upload has gone.
        await(() -> FileDB.getInstance().queryFirstUploadLog(user, false) == null);
    }

    @Test
    public void importedPhotoUploadsOnceMobileDataIsAllowed() throws Exception {
        seed("uploader", "");
        // Mobile data rather than Wi-Fi, so the default Wi-Fi only setting holds the upload back.
        network(ConnectivityManager.TYPE_MOBILE);
        File source = importPhoto("main");
        // Wi-Fi only is on by default: nothing goes up over mobile data.
        assertNotNull(FileDB.getInstance().queryFirstUploadLog("uploader", false));

        // Turning Wi-Fi only off for this user releases the queued upload.
        LynxPreferences.getInstance().setOnlyWIFISettings("uploader", false);
        awaitUploads("uploader");
        // 2L << 30 is 2 × 2^30 = 2147483648 bytes, the total storage reported once the upload has
        // synced.
        assertEquals(2L << 30, UserDataHelper.getInstance().getStorageTotal());
        // The row is marked uploaded just before the used space is added, on the upload thread.
        await(() -> UserDataHelper.getInstance().getStorageUsed() == source.length());

        BlockingQueue<Object[]> events = events();
        new QueryAlbumImpl().queryAlbum(listener(QueryAlbumListener.class, events));
        // queryAlbum reports local albums first, then the albums fetched from the network, and
        // only that second call carries the list checked here.
        assertEquals("onQueryLocal", next(events)[0]);
        Object[] network = next(events);
        assertEquals("onQueryNetwork", network[0]);
        AlbumBean main = ((ArrayList<AlbumBean>) network[1]).get(0);
        HideFileBean uploaded = FileDB.getInstance().queryFile("uploader", "main").get(0);
        // A positive server version shows the album changed on the server after the upload.
        assertTrue(main.getServerVersion() > 0);
        // The mini thumbnail is fetched by the uploaded file's cloud id.
        assertNotNull(new CloudFileImage(new ImageView(context()), uploaded.getFileId()).miniThumbBitmap());

        // A download resumes after the bytes already on disk and ends with the whole file.
        File part = new File(context().getCacheDir(), "download");
        byte[] bytes = Files.readAllBytes(source.toPath());
        try (FileOutputStream out = new FileOutputStream(part)) {
            // Writing only the first 100 bytes leaves a partial download, so the protocol must
            // append from offset 100 to rebuild the whole file.
            out.write(bytes, 0, 100);
        }
        final ResultInfo[] result = new ResultInfo[1];
        // The assertion below relies on invokeSync having called the observer before it returns.
        ProtocolManager.invokeSync(new DownloadProtocol(uploaded, part.getPath(), new ProtocolObserver<Object>() {
            @Override
            public void onPostExecute(ProtocolObservable p, Object o, ResultInfo r) {
                result[0] = r;
            }
        }));
        assertEquals(ResultCode.SUCCESS, result[0].getCode());
        assertArrayEquals(bytes, Files.readAllBytes(part.toPath()));
    }

    @Test
    public void aResumedUploadSendsThePhotoFromWhereItStopped() throws Exception {
        seed("resumer", "");
        network(ConnectivityManager.TYPE_MOBILE);
        byte[] bytes = Files.readAllBytes(importPhoto("main").toPath());
        HideFileBean photo = FileDB.getInstance().queryFile("resumer", "main").get(0);
        // With offset 100 and a null observer, the request stream must be the photo's bytes from
        // index 100 to the end.
        try (InputStream body = new UploadProtocol(photo, 100, null).getRequestStream()) {
            assertArrayEquals(Arrays.copyOfRange(bytes, 100, bytes.length), body.readAllBytes());
        }
    }
}
