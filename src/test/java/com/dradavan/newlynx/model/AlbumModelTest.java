/*
 * Drives the album model implementations (create, edit, delete, query) against the replacement
 * cloud server through CloudTestSupport, where each listener call becomes an event whose first
 * element is the method name. The helpers return that name for the first callback. synced runs a
 * query and reads the album list from the second callback's first argument. With a stale token
 * every change ends in onTokenError and FileDB keeps its albums. With an empty token changes go
 * through, duplicate names are refused, and sort numbers stored in FileDB decide the order after
 * each sync.
 */
package com.dradavan.newlynx.model;

import static com.dradavan.newlynx.model.CloudTestSupport.*;
import static org.junit.Assert.*;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.util.FileDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;

/** The rules the album screen rests on: create, rename and delete ask the server first; the drag order persists. */
@RunWith(RobolectricTestRunner.class)
public class AlbumModelTest {

    private static String create(String name) throws Exception {
        BlockingQueue<Object[]> events = events();
        new CreateAlbumImpl().createAlbum(name, listener(CreateAlbumListener.class, events));
        // Returns only the name of the first callback, such as "onSuccess" or "onTokenError", and
        // ignores its arguments.
        return (String) next(events)[0];
    }

    private static String rename(String id, String name) throws Exception {
        BlockingQueue<Object[]> events = events();
        new EditAlbumImpl().editAlbum(id, name, listener(EditAlbumListener.class, events));
        return (String) next(events)[0];
    }

    private static String delete(String id) throws Exception {
        BlockingQueue<Object[]> events = events();
        // The delete call takes album beans, so the single id is wrapped with AlbumBean.fromIds.
        new DeleteAlbumImpl().deleteAlbum(AlbumBean.fromIds(id), listener(DeleteAlbumListener.class, events));
        return (String) next(events)[0];
    }

    /** The album names as the server's album list leaves them in FileDB, in order. */
    static ArrayList<String> synced() throws Exception {
        BlockingQueue<Object[]> events = events();
        new QueryAlbumImpl().queryAlbum(listener(QueryAlbumListener.class, events));
        // The first callback of a query is skipped; the second carries the album list as its first
        // argument, which is element 1 of the event.
        next(events);
        ArrayList<String> names = new ArrayList<>();
        for (AlbumBean album : (ArrayList<AlbumBean>) next(events)[1]) {
            names.add(album.getAlbumName());
        }
        return names;
    }

    @Test
    public void refusalsChangeNothing() throws Exception {
        // The token from an earlier sign-in is refused by the server, so every change below fails
        // with onTokenError.
        seed("refused", "token-of-a-former-sign-in");
        // The album is made only in FileDB, so rename and delete have a local target for the
        // refusal to leave alone.
        FileDB.getInstance().createAlbum("refused", "trip", "trip");
        assertEquals("onTokenError", create("party"));
        assertEquals("onTokenError", rename("trip", "tour"));
        assertEquals("onTokenError", delete("trip"));
        assertFalse(FileDB.getInstance().isDuplicateAlbumName("refused", "party"));
        assertEquals("trip", FileDB.getInstance().queryAlbum("refused", "trip").getAlbumName());

        seed("allowed", "");
        assertEquals("onSuccess", create("trip"));
        assertEquals("onDuplicateAlbumName", create("trip"));
        assertEquals("onSuccess", create("tour"));
        // Host.albumId looks up the id by name, and renaming trip to tour, a name already taken,
        // is refused.
        assertEquals("onDuplicateAlbumName", rename(Host.albumId("trip"), "tour"));
        assertEquals("onSuccess", rename(Host.albumId("trip"), "beach"));
        assertEquals("onSuccess", delete(Host.albumId("tour")));
        // After tour is deleted and trip renamed to beach, the synced list holds beach and main;
        // main is not created in this test.
        assertEquals(Arrays.asList("beach", "main"), synced());
    }

    @Test
    public void sortNumberOrdersAlbumsAndSurvivesSync() throws Exception {
        seed("sorter", "");
        assertEquals("onSuccess", create("a"));
        assertEquals("onSuccess", create("b"));
        // Giving b sort number 0 puts it ahead of a, and the second sync shows the order survives
        // a round trip.
        FileDB.getInstance().updateSortNumber("sorter", "b", 0);
        assertEquals(Arrays.asList("b", "a", "main"), synced());
        assertEquals(Arrays.asList("b", "a", "main"), synced());
    }
}
