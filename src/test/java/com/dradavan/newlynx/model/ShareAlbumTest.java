/*
 * Runs the sharing flow against the replacement cloud server. ShareAlbumImpl makes and updates
 * share codes, MySharedModelImpl lists and cancels them, QueryShareAlbumDetailImpl previews a code
 * and FetchShareAlbumImpl adds a shared album to another user's albums. Users are switched by
 * seeding or by changing the stored user name, so one test can share as alice and open the code as
 * bob. Each helper returns the first listener callback as {name, args...}.
 */
package com.dradavan.newlynx.model;

import static com.dradavan.newlynx.model.CloudTestSupport.*;
import static org.junit.Assert.*;

import android.net.ConnectivityManager;

import com.dradavan.newlynx.net.bean.FetchShareInfo;
import com.dradavan.newlynx.net.bean.ShareDetailInfo;
import com.dradavan.newlynx.net.bean.ShareInfo;
import com.dradavan.newlynx.util.LynxPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

/** Jobs 2 to 4: share codes, my shares, and opening a shared album by code. */
@RunWith(RobolectricTestRunner.class)
public class ShareAlbumTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;

    private static String share(String album) throws Exception {
        BlockingQueue<Object[]> events = events();
        new ShareAlbumImpl().shareAlbum(album, listener(ShareAlbumListener.class, events));
        Object[] success = next(events);
        assertEquals("onSuccess", success[0]);
        // Element 3 is the code's remaining time; it must fall within a minute below one day, so a
        // fresh code lasts a day (86,399,000 passes, 86,340,000 fails).
        assertTrue((Long) success[3] > DAY - 60000 && (Long) success[3] <= DAY);
        return (String) success[2];
    }

    private static Object[] mySharedList() throws Exception {
        BlockingQueue<Object[]> events = events();
        new MySharedModelImpl().getSharedList(listener(IMySharedModel.onGetSharedListFinishedListener.class, events));
        return next(events);
    }

    private static Object[] preview(String code) throws Exception {
        BlockingQueue<Object[]> events = events();
        new QueryShareAlbumDetailImpl().queryShareAlbumDetail(code, listener(QueryShareAlbumDetailListener.class, events));
        return next(events);
    }

    @Test
    public void shareCodeIsMadeChangedListedAndCancelled() throws Exception {
        seed("sharer", "");
        String code = share("main");
        // Sharing the same album again gives back the same code rather than a new one.
        assertEquals(code, share("main"));

        BlockingQueue<Object[]> events = events();
        new ShareAlbumImpl().updateShared(code, 3 * DAY, listener(UpdateSharedListener.class, events));
        Object[] updated = next(events);
        assertEquals("onUpdateSharedSuccess", updated[0]);
        // Updating to three days gives a remaining time above three days minus a minute.
        assertTrue((Long) updated[3] > 3 * DAY - 60000);

        Object[] list = mySharedList();
        assertEquals("onGetSharedListSuccess", list[0]);
        ShareInfo info = ((ArrayList<ShareInfo>) list[1]).get(0);
        assertEquals(code, info.getShareCode());
        assertEquals("main", info.getAlbumName());
        // The share URL ends with "/lynx-code/" followed by the code.
        assertTrue(info.getUrl().endsWith("/lynx-code/" + code));

        events = events();
        new MySharedModelImpl().cancelShared(code, 0, false,
                listener(IMySharedModel.onCancelSharedFinishedListener.class, events));
        assertEquals("onCancelSharedSuccess", next(events)[0]);
        assertTrue(((ArrayList<?>) mySharedList()[1]).isEmpty());
        // After cancelling, the code previews as cancelled rather than as not existing.
        assertEquals("onCodeCancelError", preview(code)[0]);
    }

    @Test
    public void sharedAlbumIsPreviewedAndFetchedByCode() throws Exception {
        seed("alice", "");
        // Wi-Fi is set as the active network before the import, and awaitUploads waits for alice's
        // upload, so the share covers one uploaded image.
        network(ConnectivityManager.TYPE_WIFI);
        UploadSyncTest.importPhoto("trip");
        UploadSyncTest.awaitUploads("alice");
        String code = share("trip");

        // Seeding bob switches to a second account that opens alice's code.
        seed("bob", "");
        assertEquals("onCodeNotExistError", preview("NOSUCHCODE")[0]);
        Object[] shown = preview(code);
        assertEquals("onSuccess", shown[0]);
        ShareDetailInfo detail = (ShareDetailInfo) shown[1];
        assertEquals("trip", detail.getAlbumName());
        assertEquals(1, detail.getImageCount());
        assertEquals(1, detail.getFileIdList().size());

        BlockingQueue<Object[]> events = events();
        new FetchShareAlbumImpl().fetchShareAlbum(code, listener(FetchShareAlbumListener.class, events));
        Object[] fetched = next(events);
        assertEquals("onSuccess", fetched[0]);
        assertEquals("trip", ((FetchShareInfo) fetched[1]).getAlbumName());

        // After the fetch, the shared album shows up in bob's synced album list.
        assertTrue(AlbumModelTest.synced().contains("trip"));

        LynxPreferences.getInstance().setUserNamePreferences("alice");
        events = events();
        new ShareAlbumImpl().updateShared(code, 1, listener(UpdateSharedListener.class, events));
        next(events);
        // Back as alice, the owner, the code's validity is set to 1 ms; sleeping 5 ms lets it
        // lapse, so bob's preview reads expired.
        Thread.sleep(5);
        LynxPreferences.getInstance().setUserNamePreferences("bob");
        assertEquals("onExtractCodeExpired", preview(code)[0]);
    }
}
