/*
 * Runs the album file screen under Robolectric with native graphics, against a fake phone media
 * store and from a first run onward. Each test puts files on the phone with photo and video, which
 * also keep the plain bytes in phone. It then creates and opens albums and imports through the
 * folder and item pickers, passing their results back by hand. The vault copies, saved copies and
 * shared copies are all compared with phone. await polls until background work shows in the grid,
 * in dialogs or in the database. select must come before menu, since menu acts on the first shown
 * action menu, the one a selection brings up.
 */
package com.dradavan.newlynx.view;

import static com.dradavan.newlynx.view.FilesTestSupport.await;
import static com.dradavan.newlynx.view.FilesTestSupport.createAlbum;
import static com.dradavan.newlynx.view.FilesTestSupport.decrypt;
import static com.dradavan.newlynx.view.FilesTestSupport.dialog;
import static com.dradavan.newlynx.view.FilesTestSupport.openAlbum;
import static com.dradavan.newlynx.view.FilesTestSupport.row;
import static com.dradavan.newlynx.view.FilesTestSupport.pressOk;
import static com.dradavan.newlynx.view.FilesTestSupport.showing;
import static com.dradavan.newlynx.view.FilesTestSupport.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.PhoneMedia;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.FileOperation;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.imagecache.IImageDrawable;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs 1 to 3: an album's files, from the phone into the vault and out again, in the real and in
 * the decoy space, from the app's start: the first run, albums made and opened on the album home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileListActivityTest {
    /**
     * A fresh fake media store for each test, set in setUp.
     */
    private PhoneMedia media;
    /**
     * The album home returned by the first run; the decoy test replaces it with a home started in
     * the decoy space.
     */
    private AlbumMainActivity home;
    /** What the phone held, by file name. */
    private final Map<String, byte[]> phone = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // The store is installed and image and video read permissions are granted before the first
        // run, so the pickers opened later can list the phone's folders without asking.
        media = PhoneMedia.install();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        home = FilesTestSupport.firstRun();
    }

    @Test
    public void importTwoPhotosAndAVideoFromAPhoneFolder() throws Exception {
        // Only the Camera folder is imported, so shot.png must stay on the phone while the three
        // Camera files leave it.
        photo("Pictures/Screenshots", "shot.png");
        photo("DCIM/Camera", "sea.png");
        photo("DCIM/Camera", "hill.png");
        video("DCIM/Camera", "walk.mp4");
        createAlbum(home, "Trip");
        FileListActivity album = openAlbum(home, "Trip");

        importFrom(album, "Camera", 3);

        // Every imported row must have a vault copy that decrypts back to the phone's bytes.
        ArrayList<HideFileBean> files = FileDB.getInstance().queryFile(user(), Host.albumId("Trip"));
        assertEquals(3, files.size());
        for (HideFileBean file : files) {
            assertTrue(vaultBytesDecryptBack(file));
        }
        // Importing takes the files off the phone: of the images only the screenshot is left, and
        // no video is left.
        List<String> left = media.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        assertEquals(1, left.size());
        assertTrue(left.get(0).endsWith("shot.png"));
        assertTrue(media.paths(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    @Test
    public void saveShareMoveAndDeleteTwoFilesEach() throws Exception {
        // runJobs ends with a and b moved to Home and c and d deleted, so Home holds 2 and Summer
        // keeps only the video: 5 - 2 - 2 = 1.
        runJobs("Summer");
        assertEquals(2, FileDB.getInstance().queryFile(user(), Host.albumId("Home")).size());
        assertEquals(1, FileDB.getInstance().queryFile(user(), Host.albumId("Summer")).size());
    }

    @Test
    public void theDecoySpaceRunsTheSameJobsOnItsOwnData() throws Exception {
        // As the decoy PIN's unlock leaves it: the decoy space and its album home.
        LynxPreferences.getInstance().setIsRealPin(user(), false);
        // The home is started after the flag is set, so it, and every album created from it below,
        // belongs to the decoy space.
        home = (AlbumMainActivity) Host.start(new Intent(Host.app(), AlbumMainActivity.class));
        runJobs("Trip");
        // Decoy albums are found by name through the decoy queries, not FileDB; the counts of 2
        // and 1 follow from runJobs as in the real space.
        assertEquals(2, FileOperation.queryFakeFile(user(), fakeAlbum("Home")).size());
        assertEquals(1, FileOperation.queryFakeFile(user(), fakeAlbum("Trip")).size());
        // Work in the decoy space must leave nothing queued for upload.
        assertTrue(FileOperation.queryUploadFiles(user()).isEmpty());
    }

    @Test
    public void oneMoveOpensOneSheetThatTheCloudsListFills() throws Exception {
        photo("DCIM/Camera", "a.png");
        createAlbum(home, "Work");
        createAlbum(home, "Notes");
        FileListActivity album = openAlbum(home, "Notes");
        importFrom(album, "Camera", 1);
        // The cloud album is added after the screen opened, so its row can appear only if the move
        // sheet's list is filled after the sheet opens.
        Host.cloudAlbum("Remote");
        select(album, "a.png");
        menu(album, R.id.menu_move);
        await(() -> dialog() instanceof BottomSheetDialog && row(dialog().findViewById(R.id.move_album_list), "Remote") != null);
        // Filling the list must not raise a second sheet: exactly one distinct BottomSheetDialog
        // was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BottomSheetDialog).distinct().count());
        row(dialog().findViewById(R.id.move_album_list), "Work").performClick();
        // Moving the album's only file empties its grid, and the sheet must be closed by then.
        await(() -> grid(album).getAdapter().getItemCount() == 0);
        assertFalse(dialog().isShowing());
        assertEquals(1, FileDB.getInstance().queryFile(user(), Host.albumId("Work")).size());
    }

    @Test
    public void deletingAFileInTheViewerTakesItOffItsOwnCount() throws Exception {
        photo("DCIM/Camera", "a.png");
        video("DCIM/Camera", "v.mp4");
        createAlbum(home, "Trip");
        FileListActivity album = openAlbum(home, "Trip");
        importFrom(album, "Camera", 2);
        // The header text is kept from before the delete because the counts update in the
        // background, and the wait compares against it.
        TextView detail = album.findViewById(R.id.album_detail);
        String before = detail.getText().toString();
        // The second file is of the other kind than the first, whichever comes first.
        boolean video = album.getData().get(1).isVideo();
        // A tap opens the viewer fragment tagged ViewPagerFragment at that file, and idle lets the
        // fragment transaction run.
        grid(album).findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.idle();
        View viewer = album.getSupportFragmentManager().findFragmentByTag("ViewPagerFragment").getView();
        viewer.findViewById(R.id.delete).performClick();
        // btn_p confirms the delete.
        dialog().findViewById(R.id.btn_p).performClick();
        await(() -> !detail.getText().toString().equals(before));
        // The title takes two counts. Deleting a video at position 1 leaves the photo, giving (1,
        // 0); deleting a photo gives (0, 1). So the first count is photos and the second is
        // videos.
        assertEquals(album.getString(R.string.fl_detail_title, video ? 1 : 0, video ? 0 : 1), detail.getText().toString());
    }

    /**
     * Four photos and a video imported into a new album beside a new album "Home"; then save two
     * photos to the phone, share two (a video first: refused), move two to Home, delete two.
     */
    private void runJobs(String albumName) throws Exception {
        // Four photos so that two each can be saved, shared, moved and deleted; the video serves
        // for the refused share.
        for (String name : new String[]{"a.png", "b.png", "c.png", "d.png"}) {
            photo("DCIM/Camera", name);
        }
        video("DCIM/Camera", "v.mp4");
        createAlbum(home, "Home");
        createAlbum(home, albumName);
        FileListActivity album = openAlbum(home, albumName);
        importFrom(album, "Camera", 5);
        select(album, "a.png", "b.png");
        menu(album, R.id.menu_save);
        for (String name : new String[]{"a.png", "b.png"}) {
            // Saving runs in the background, so each copy is awaited and then compared byte for
            // byte with what the phone held.
            await(() -> saved(name) != null);
            assertArrayEquals(phone.get(name), Files.readAllBytes(saved(name).toPath()));
        }

        select(album, "c.png", "v.mp4");
        menu(album, R.id.menu_share);
        String noVideo = album.getString(R.string.fl_share_no_support_title);
        await(() -> showing(noVideo));
        // The refusal leaves c.png and v.mp4 selected. The next select taps v.mp4 off and d.png
        // on, so the share carries c.png and d.png.
        pressOk(dialog());
        select(album, "v.mp4", "d.png");
        menu(album, R.id.menu_share);
        // peekNextStartedActivity waits without taking the intent; getNextStartedActivity then
        // takes it.
        await(() -> shadowOf(album).peekNextStartedActivity() != null);
        Intent share = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        List<byte[]> shared = new ArrayList<>();
        for (Uri uri : streams) {
            // Shared files go out as content URIs of the app's FileProvider authority and are read
            // back through the content resolver.
            assertEquals("com.dradavan.newlynx.FileProvider", uri.getAuthority());
            try (InputStream in = Host.app().getContentResolver().openInputStream(uri)) {
                shared.add(in.readAllBytes());
            }
        }
        // The two streams may come in either order, so each photo is matched against both.
        assertTrue(Arrays.equals(phone.get("c.png"), shared.get(0)) || Arrays.equals(phone.get("c.png"), shared.get(1)));
        assertTrue(Arrays.equals(phone.get("d.png"), shared.get(0)) || Arrays.equals(phone.get("d.png"), shared.get(1)));
        // The copies are not in the phone's gallery but in the app's share folder.
        assertEquals(null, saved("c.png"));
        assertEquals(null, saved("d.png"));
        String[] copies = new File(FileOperation.getShareFolderPath(Host.app())).list();
        // File.list gives no fixed order, so the names are sorted before they are compared.
        Arrays.sort(copies);
        assertArrayEquals(new String[]{"c.png", "d.png"}, copies);
        // Clearing the selection makes the next select start again with a long-press.
        menu(album, R.id.menu_unselect_all);

        select(album, "a.png", "b.png");
        menu(album, R.id.menu_move);
        // The sheet is awaited first, then its list, because the rows are filled after the sheet
        // shows.
        await(() -> dialog() instanceof com.google.android.material.bottomsheet.BottomSheetDialog && dialog().isShowing());
        Dialog sheet = dialog();
        RecyclerView albums = sheet.findViewById(R.id.move_album_list);
        await(() -> row(albums, "Home") != null);
        // The album being viewed must not be offered as a target for the move.
        assertEquals(null, row(albums, album.getIntent().getStringExtra(FileListActivity.INTENT_KEY_ALBUM_NAME)));
        row(albums, "Home").performClick();
        // 5 files - 2 moved = 3 left in the grid.
        await(() -> grid(album).getAdapter().getItemCount() == 3);

        select(album, "c.png", "d.png");
        menu(album, R.id.menu_delete);
        String confirm = album.getString(R.string.file_delete_confirm_title);
        await(() -> showing(confirm));
        pressOk(dialog());
        // 3 - 2 deleted = 1 left: the video.
        await(() -> grid(album).getAdapter().getItemCount() == 1);
    }

    // ---- the host's phone ----

    private void photo(String folder, String name) throws Exception {
        // A 64x48 PNG in a colour taken from the low 24 bits of the name's hash, so files with
        // different names usually differ in their bytes.
        phone.put(name, PhoneMedia.png(64, 48, name.hashCode() & 0xFFFFFF));
        media.addImage(folder, name, phone.get(name));
    }

    private void video(String folder, String name) throws Exception {
        // 300 KiB of random bytes from a fixed seed, so every run writes the same clip; a separate
        // 64x48 PNG is passed along with it.
        byte[] clip = new byte[300 * 1024];
        new java.util.Random(7).nextBytes(clip);
        phone.put(name, clip);
        media.addVideo(folder, name, clip, PhoneMedia.png(64, 48, 0x3366CC));
    }

    /** The copy saved back to the phone: a file of the media store in DCIM/restore. */
    private File saved(String name) {
        for (String path : media.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            // Empty files are skipped, so await keeps polling until the saved bytes are written.
            if (path.endsWith("DCIM/restore/" + name) && new File(path).length() > 0) {
                return new File(path);
            }
        }
        return null;
    }

    // ---- the app ----

    private static String fakeAlbum(String name) {
        // The id of the first decoy album with that name, or null when none has it.
        for (AlbumBean album : FileOperation.queryFakeAlbums(user())) {
            if (album.getAlbumName().equals(name)) {
                return album.getAlbumId();
            }
        }
        return null;
    }

    /**
     * The album's button, the phone's folders, one folder's items: import, tried first with nothing
     * selected, then with every item; the grid then shows them with their thumbnails.
     */
    private void importFrom(FileListActivity album, String folder, int count) throws Exception {
        // The grid's count before the import, so the wait below works in an album that already
        // holds files.
        int before = grid(album).getAdapter().getItemCount();
        album.findViewById(R.id.fab).performClick();
        // The fab starts the folder picker for a result, and the test starts that activity itself
        // from the recorded intent.
        ShadowActivity.IntentForResult toFolders = shadowOf(album).getNextStartedActivityForResult();
        Activity folders = Host.start(toFolders.intent);
        RecyclerView folderList = folders.findViewById(R.id.system_album);
        await(() -> row(folderList, folder) != null);
        // The folder must have its row before the tap, since the list fills in the background.
        row(folderList, folder).performClick();

        ShadowActivity.IntentForResult toItems = shadowOf(folders).getNextStartedActivityForResult();
        Activity items = Host.start(toItems.intent);
        RecyclerView itemList = items.findViewById(R.id.system_album_detail);
        // count must equal the folder's item count: the wait needs exactly count rows, and every
        // one of them is marked.
        await(() -> itemList.getChildCount() == count);
        View importButton = items.findViewById(R.id.import_btn);
        // Import stays disabled while nothing is marked.
        assertFalse(importButton.isEnabled());
        for (int i = 0; i < count; i++) {
            itemList.getChildAt(i).findViewById(R.id.mark).performClick();
        }
        // The title reads marked/total, for example 3/3 after marking three of three.
        assertEquals(count + "/" + count, ((TextView) items.findViewById(R.id.title_text)).getText().toString());
        assertTrue(importButton.isEnabled());
        importButton.performClick();

        assertTrue(items.isFinishing());
        // The results are passed back by hand, the inner picker first: the items screen's result
        // to the folders screen, then the folders screen's result to the album.
        shadowOf(folders).receiveResult(toItems.intent, shadowOf(items).getResultCode(), null);
        assertTrue(folders.isFinishing());
        shadowOf(album).receiveResult(toFolders.intent, shadowOf(folders).getResultCode(), null);

        RecyclerView grid = grid(album);
        // Both the row count and the number of cells showing their own thumbnail must reach before
        // + count; adding 2 to an album of 3 waits for 5 of each.
        await(() -> grid.getAdapter().getItemCount() == before + count && thumbnails(grid) == before + count);
        // The import is followed by a dialog with import_sure. It is confirmed, and any activities
        // started meanwhile are cleared, so later peeks see only what comes after.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.import_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.import_sure).performClick();
        shadowOf(album).clearNextStartedActivities();
    }

    private static RecyclerView grid(Activity album) {
        return album.findViewById(R.id.listView);
    }

    /** The grid cells showing a file's own thumbnail rather than the placeholder. */
    private static int thumbnails(RecyclerView grid) {
        // Only cells attached to the grid are counted, and an IImageDrawable in a cell's image
        // marks a loaded thumbnail.
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.image)).getDrawable() instanceof IImageDrawable) {
                n++;
            }
        }
        return n;
    }

    /** Long-presses the first file, then taps the others, as the user starts a selection. */
    private static void select(FileListActivity album, String... names) {
        RecyclerView grid = grid(album);
        for (int i = 0; i < names.length; i++) {
            // -1 if no file has that name; if several do, the last one wins.
            int position = -1;
            for (int p = 0; p < album.getData().size(); p++) {
                if (((FileListAdapter) grid.getAdapter()).getItem(p).getOriginalName().equals(names[i])) {
                    position = p;
                }
            }
            // findViewHolderForAdapterPosition finds only bound holders, so the cell must be laid
            // out in the grid.
            View cell = grid.findViewHolderForAdapterPosition(position).itemView;
            // The check runs for each name, so only the first pick of an empty selection is a
            // long-press and the later ones are taps.
            boolean selecting = ((FileListAdapter) grid.getAdapter()).getSelectedItemCount() > 0;
            if (selecting) {
                cell.performClick();
            } else {
                cell.performLongClick();
            }
        }
        Host.idle();
    }

    /** Picks an item of the selection's menu. */
    private static void menu(Activity album, int item) {
        // Depth-first search from the decor view for the first shown ActionMenuView, which is
        // expected to be the selection's menu.
        ActionMenuView menu = find(album.getWindow().getDecorView(), ActionMenuView.class);
        menu.getMenu().performIdentifierAction(item, 0);
        Host.idle();
    }

    private static <T> T find(View view, Class<T> type) {
        // A matching view that is hidden is passed over, but its children are still searched.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The vault copy differs from what the phone held and decrypts back to it. */
    private boolean vaultBytesDecryptBack(HideFileBean file) throws Exception {
        // getPath() names a folder that holds the vault copy.
        File folder = new File(file.getPath());
        byte[] original = phone.get(file.getOriginalName());
        byte[] org = Files.readAllBytes(FileOperation.getOrgFile(folder).toPath());
        // The stored copy must not equal the plain bytes.
        assertFalse(Arrays.equals(original, org));
        if (!file.isVideo()) {
            return Arrays.equals(original, decrypt(org));
        }
        // For videos the stored file differs only in a front part kept encrypted in a separate
        // file. Decrypting that part and laying it over the start of the stored copy must rebuild
        // the clip.
        byte[] front = decrypt(Files.readAllBytes(FileOperation.getVideoFrontFile(folder).toPath()));
        System.arraycopy(front, 0, org, 0, front.length);
        return Arrays.equals(original, org);
    }
}
