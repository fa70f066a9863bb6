/*
 * Tests AlbumMainActivity under Robolectric, starting from a first run through Host and driving it
 * as a user would. The tests click views, type into dialogs, long-press to select, and pull and
 * drag with synthesized MotionEvents. Album queries, imports and uploads finish outside the main
 * thread, so any check that depends on them goes through await. await alternately advances the
 * main looper's clock and sleeps real time until a condition holds. Results are read back from the
 * grid's child views, FileDB, stored files, dialogs, toasts and started intents.
 */
package com.dradavan.newlynx.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.PhoneMedia;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.detector.LoginRecordManager;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.presenter.DeepLinkHelper;
import com.dradavan.newlynx.presenter.IImportFileView;
import com.dradavan.newlynx.presenter.ImportFilePresenter;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.user.view.PinCodeActivity;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.HashUtils;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.imagecache.IImageDrawable;
import com.dradavan.newlynx.util.imagecache.ImageCache;
import com.dradavan.newlynx.view.theme.KeyboardThemeActivity;
import com.dradavan.newlynx.view.vip.MemberActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** The album home screen's jobs, from the app's start, against the replacement cloud server. */
@RunWith(RobolectricTestRunner.class)
public class AlbumMainActivityTest {

    /** Frames come as the clock goes, so the screen's endless ripples don't move the clock on. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The first run (PIN set) for a user; the albums are the screen it opens. Each test has its own
     * user, as the server lives as long as the test JVM.
     */
    static AlbumMainActivity open(String user) throws Exception {
        // The name is stored before the first run, so the PIN and albums that follow belong to it,
        // as later lookups by that name assume.
        LynxPreferences.getInstance().setUserNamePreferences(user);
        return settled((AlbumMainActivity) Host.firstRun("1234"));
    }

    /** The screen once its first album query is done. */
    static AlbumMainActivity settled(AlbumMainActivity activity) throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        // Waiting for the refresh to start and then to stop prevents returning before the query
        // has begun, while isRefreshing is still false.
        await(refresh::isRefreshing);
        await(() -> !refresh.isRefreshing());
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, its clock about twice as fast as the
     * background work's, so a message shown for a while is still there when looked for.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 3,000 rounds of 20 ms looper time and 10 ms real sleep: about 60 s of looper
        // clock, or 30 s of real time.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked once more so that running out of rounds fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The albums the grid shows, in order: "name counts". */
    static List<String> grid(AlbumMainActivity activity) {
        // Lets pending main-thread work, such as a grid update, run before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView albums = activity.findViewById(R.id.albums);
        List<String> shown = new ArrayList<>();
        // Only the RecyclerView's current child views are read, so an album without a laid-out
        // child is missing from the list.
        for (int i = 0; i < albums.getChildCount(); i++) {
            View item = albums.getChildAt(i);
            shown.add(((TextView) item.findViewById(R.id.name)).getText() + " "
                    + ((TextView) item.findViewById(R.id.file_count)).getText());
        }
        return shown;
    }

    static List<String> names(AlbumMainActivity activity) {
        List<String> names = new ArrayList<>();
        for (String shown : grid(activity)) {
            // The name ends at the first space, so "trip 0 photos, 0 videos" gives "trip"; a name
            // containing a space would be cut short.
            names.add(shown.substring(0, shown.indexOf(' ')));
        }
        return names;
    }

    static View item(AlbumMainActivity activity, String name) {
        RecyclerView albums = activity.findViewById(R.id.albums);
        // The child index equals the name's place in the list; an unknown name gives -1, and
        // getChildAt then returns null.
        return albums.getChildAt(names(activity).indexOf(name));
    }

    /** Types the text into the dialog shown last and presses its OK if that is enabled; returns whether it was. */
    static boolean enter(String text) {
        // The last dialog is the one the preceding click or menu action showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        View ok = dialog.findViewById(R.id.btn_p);
        // The && skips the click when OK is disabled, as it is for " " in createAlbum;
        // performClick returns true when a click listener ran.
        return ok.isEnabled() && ok.performClick();
    }

    static void create(AlbumMainActivity activity, String name) throws Exception {
        activity.findViewById(R.id.fab).performClick();
        // The FAB opens the album menu only where it is shown; in the decoy space album_menu_view
        // stays gone, and the name dialog comes at once.
        if (activity.findViewById(R.id.album_menu_view).getVisibility() == View.VISIBLE) {
            activity.findViewById(R.id.create_album).performClick();
        }
        assertTrue(enter(name));
        // Creation completes in the background, so the helper waits for the grid to list the name.
        await(() -> names(activity).contains(name));
    }

    /** Hides a new photo in the album of that name, as an import from the phone's gallery does; returns its file name. */
    static String importPhoto(String album) throws Exception {
        // nanoTime keeps each import's file name distinct; the returned name is later matched
        // against the exported file.
        File photo = new File(Host.app().getCacheDir(), "photo" + System.nanoTime() + ".png");
        java.nio.file.Files.write(photo.toPath(), PhoneMedia.png(60, 40, 0x3366CC));
        SystemFile file = new SystemFile();
        file.setPath(photo.getPath());
        file.setUri(Uri.fromFile(photo));
        AtomicBoolean done = new AtomicBoolean();
        // The view handed to the presenter is expected to set done when onFinish is called, which
        // the await below waits for.
        new ImportFilePresenter(Host.calls(IImportFileView.class, "onFinish", done))
                .importFile(new ArrayList<>(Arrays.asList(file)), Host.albumId(album));
        await(done::get);
        return photo.getName();
    }

    /** Long-presses the first album and taps the others: the multi-select mode with them selected. */
    static ActionMode select(AlbumMainActivity activity, String... names) throws Exception {
        // A long press starts the selection mode with that album; plain clicks while the mode is
        // on add the others.
        item(activity, names[0]).performLongClick();
        for (int i = 1; i < names.length; i++) {
            item(activity, names[i]).performClick();
        }
        return actionMode(activity);
    }

    static ActionMode actionMode(AlbumMainActivity activity) throws Exception {
        // mActionMode is private, so reflection reads it; null means the selection mode is off.
        Field mode = AlbumMainActivity.class.getDeclaredField("mActionMode");
        mode.setAccessible(true);
        return (ActionMode) mode.get(activity);
    }

    static String selected(ActionMode mode) {
        // The text is "selected/total", e.g. "1/4" with trip chosen among main, trip, party and
        // work.
        return ((TextView) mode.getCustomView().findViewById(R.id.selected_album_count)).getText().toString();
    }

    /** Pulls the album grid down, as the user does to refresh it. */
    static void pull(AlbumMainActivity activity) throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        long t = SystemClock.uptimeMillis();
        // The finger goes down the middle from y=10 to y=600 in 20-pixel steps, far enough that
        // release starts a refresh.
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        assertTrue(refresh.isRefreshing());
        // On a device the spinner's view animation ends through the view, which tells the listener;
        // Robolectric ends the animation without that call, so it is made here.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(refresh)).onAnimationEnd(null);
        await(() -> !refresh.isRefreshing());
    }

    /** Long-presses the album and drags it onto the place of another, then lets go. */
    static void drag(AlbumMainActivity activity, String name, String onto) throws Exception {
        RecyclerView albums = activity.findViewById(R.id.albums);
        View from = item(activity, name), to = item(activity, onto);
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        // A little past the other's middle: the dragged album's edge must pass the other's.
        float toX = to.getLeft() + to.getWidth() / 2f, toY = to.getTop() + to.getHeight() / 2f;
        // The target point moves an eighth further along the drag line, e.g. centers at x=100 and
        // x=300 give 300 + 200/8 = 325.
        toX += (toX - x) / 8;
        toY += (toY - y) / 8;
        long t = SystemClock.uptimeMillis();
        albums.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding still for 700 ms of looper time lets the long press fire before any move, which
        // starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (int step = 1; step <= 20; step++) {
            // 20 equal steps, 50 ms apart on the looper clock, so the item passes over the grid
            // gradually rather than jumping.
            albums.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 20, y + (toY - y) * step / 20, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        albums.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        // Gives the drop and its settling time to finish before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The long press that began the drag also opens the selection mode, which is ended so the
        // next step starts from the plain grid.
        if (actionMode(activity) != null) {
            actionMode(activity).finish();
        }
    }

    @Test
    public void createAlbum() throws Exception {
        AlbumMainActivity activity = open("creator");
        // A new account holds only the empty "main" album.
        assertEquals(Arrays.asList("main 0 photos, 0 videos"), grid(activity));
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.create_album).performClick();
        // A blank name leaves OK disabled, so the dialog stays open and the next enter types into
        // it.
        assertFalse(enter(" "));
        assertTrue(enter("trip"));
        await(() -> grid(activity).contains("trip 0 photos, 0 videos"));
        create(activity, "party");

        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(R.id.create_album).performClick();
        // A second "trip" is refused with the duplicate toast; the order main, trip, party shows
        // that new albums are added at the end.
        assertTrue(enter("trip"));
        await(() -> activity.getString(R.string.album_create_fail_duplicate).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("main", "trip", "party"), names(activity));
    }

    @Test
    public void renameDeleteExportAndSelect() throws Exception {
        // Installed before anything runs, so the media store entries the export adds can be listed
        // afterwards.
        PhoneMedia media = PhoneMedia.install();
        AlbumMainActivity activity = open("editor");
        for (String name : new String[]{"trip", "party", "work"}) {
            create(activity, name);
        }
        importPhoto("trip");
        importPhoto("party");
        String photo = importPhoto("work");
        // The pull reloads the grid so the counts include the photos just imported.
        pull(activity);
        assertTrue(grid(activity).contains("work 1 photos, 0 videos"));

        // The ids are taken before the rename and the delete, so FileDB can still be asked about
        // these albums afterwards.
        String trip = Host.albumId("trip"), party = Host.albumId("party");
        ActionMode mode = select(activity, "trip");
        assertEquals("1/4", selected(mode));
        mode.getMenu().performIdentifierAction(R.id.action_edit, 0);
        assertTrue(enter("tour"));
        await(() -> names(activity).contains("tour"));
        // Renaming keeps the id: trip's id now carries the name "tour".
        assertEquals("tour", FileDB.getInstance().queryAlbum("editor", trip).getAlbumName());

        // Both albums' files are gathered before deleting, one photo each, so their stored paths
        // can be checked as gone.
        List<HideFileBean> files = FileDB.getInstance().queryFile("editor", trip);
        files.addAll(FileDB.getInstance().queryFile("editor", party));
        mode = select(activity, "tour", "party");
        assertEquals("2/4", selected(mode));
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> names(activity).equals(Arrays.asList("main", "work")));
        assertEquals(2, files.size());
        for (HideFileBean file : files) {
            assertFalse(new File(file.getPath()).exists());
        }
        assertNull(FileDB.getInstance().queryAlbum("editor", party));

        // Saving to the phone writes the photo under DCIM/restore on external storage with its own
        // file name, and the media store then holds exactly that path.
        select(activity, "work").getMenu().performIdentifierAction(R.id.action_save_to_local_album, 0);
        String saved = activity.getString(R.string.fl_save_to_phone_success, 1);
        await(() -> Host.texts(activity).contains(saved));
        File restored = new File(Environment.getExternalStorageDirectory(), "DCIM/restore/" + photo);
        assertEquals(Arrays.asList(restored.getPath()), media.paths(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertTrue(restored.length() > 0);

        // Only main and work remain, so select all gives "2/2"; tapping the same item again clears
        // the selection and ends the mode.
        mode = select(activity, "main");
        MenuItem selectAll = mode.getMenu().findItem(R.id.action_select_all);
        mode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertEquals("2/2", selected(mode));
        assertEquals(activity.getString(R.string.lynx_unselect_all), selectAll.getTitle());
        mode.getMenu().performIdentifierAction(R.id.action_select_all, 0);
        assertNull(actionMode(activity));
    }

    @Test
    public void aRenamedAlbumsOldNameMakesANewAlbum() throws Exception {
        AlbumMainActivity activity = open("renamer");
        create(activity, "Lisbon");
        importPhoto("Lisbon");
        select(activity, "Lisbon").getMenu().performIdentifierAction(R.id.action_edit, 0);
        assertTrue(enter("Porto"));
        await(() -> names(activity).contains("Porto"));
        // The old name is free again after the rename and makes a new empty album, while the photo
        // stays with Porto.
        create(activity, "Lisbon");
        pull(activity);
        assertEquals(Arrays.asList("main 0 photos, 0 videos", "Porto 1 photos, 0 videos", "Lisbon 0 photos, 0 videos"), grid(activity));
    }

    @Test
    public void reorderByDragPersists() throws Exception {
        AlbumMainActivity activity = open("sorter");
        create(activity, "a");
        create(activity, "b");
        create(activity, "c");
        // Dropping c on main's place puts it first and shifts the rest along: c, main, a, b.
        drag(activity, "c", "main");
        await(() -> names(activity).equals(Arrays.asList("c", "main", "a", "b")));
        drag(activity, "main", "b");
        await(() -> names(activity).equals(Arrays.asList("c", "a", "b", "main")));

        // Finishing and opening the screen again, then pulling, shows that the order was stored
        // and not only changed on screen.
        activity.finish();
        AlbumMainActivity again = settled((AlbumMainActivity) Host.start(new Intent(Host.app(), AlbumMainActivity.class)));
        pull(again);
        assertEquals(Arrays.asList("c", "a", "b", "main"), names(again));
    }

    @Test
    public void openAlbumAndComeBackThenPullToRefresh() throws Exception {
        open("opener");
        // A second album screen with its own controller, so this one can be stopped and restarted
        // below.
        ActivityController<AlbumMainActivity> controller =
                Robolectric.buildActivity(AlbumMainActivity.class).setup();
        AlbumMainActivity activity = settled(controller.get());
        create(activity, "trip");
        create(activity, "party");
        item(activity, "party").performClick();
        // The album opens for a result, with its id and name as extras.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FileListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Host.albumId("party"), opened.getStringExtra(FileListActivity.INTENT_KEY_ALBUM_ID));
        assertEquals("party", opened.getStringExtra(FileListActivity.INTENT_KEY_ALBUM_NAME));

        // The import happens while the screen is stopped; after restart the count must update
        // without a pull.
        controller.pause().stop();
        importPhoto("party");
        controller.restart().start().resume();
        await(() -> grid(activity).contains("party 1 photos, 0 videos"));

        // Another phone of the same account adds an album to the cloud: a pull shows it.
        Host.cloudAlbum("remote");
        pull(activity);
        await(() -> names(activity).equals(Arrays.asList("main", "trip", "party", "remote")));
    }

    @Test
    public void drawerShowsStorageAndLeadsToItsScreens() throws Exception {
        AlbumMainActivity activity = open("drawer");
        // The PIN screen asked the server for the new account's space.
        await(() -> UserDataHelper.getInstance().getStorageTotal() > 0);
        LynxPreferences.getInstance().setIsNeedShotSample("drawer", false);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals("0.00B/2.00GB", ((TextView) activity.findViewById(R.id.my_space)).getText().toString());
        View redPoint = activity.findViewById(R.id.detect_red_point);
        assertEquals(View.GONE, redPoint.getVisibility());

        int[] entries = {R.id.action_my_share, R.id.action_setting, R.id.action_FAQ, R.id.action_about,
                R.id.action_fake_album, R.id.action_intrusion_detection, R.id.action_pretend_mode, R.id.ad_remove};
        Class<?>[] screens = {MySharedActivity.class, SettingActivity.class, FAQActivity.class, AboutActivity.class,
                FakePrivacyAlbumActivity.class, IntrusionDetectionActivity.class, KeyboardThemeActivity.class,
                MemberActivity.class};
        // Entry i pairs with screen i; each click must start exactly that screen.
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.action_invite).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        Intent send = invite.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.lynx_share_message), send.getStringExtra(Intent.EXTRA_TEXT));

        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open closes the drawer instead of leaving.
        activity.onBackPressed();
        // The drawer slides shut as the screen draws.
        View screen = activity.getWindow().getDecorView();
        // Frames are paused, so each check draws the whole window into an offscreen bitmap to
        // carry the slide forward.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        BooleanSupplier shut = () -> {
            screen.draw(canvas);
            return !drawer.isDrawerOpen(GravityCompat.START);
        };
        await(shut);
        // A wrong PIN was recorded meanwhile: the drawer marks the intrusion entry.
        LoginRecordManager.getInstance().setEnabled(true);
        LoginRecordManager.getInstance().record("99", false);
        drawer.openDrawer(GravityCompat.START, false);
        assertEquals(View.VISIBLE, redPoint.getVisibility());
        activity.onBackPressed();
        await(shut);
        // With the drawer shut, back shows an exit dialog rather than finishing; dismissing it
        // then finishes the screen.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.dismiss();
        await(activity::isFinishing);
    }

    @Test
    public void decoySpaceShowsOnlyItsAlbums() throws Exception {
        AlbumMainActivity real = open("decoy");
        create(real, "trip");
        // The decoy space switched on (FakePrivacyAlbumActivity), its PIN set on the PIN screen.
        LynxPreferences.getInstance().setFakeAlbumIsOpen("decoy", true);
        Activity pin = Host.start(new Intent(Host.app(), PinCodeActivity.class));
        Host.enterPin(pin, "5678");
        // Unlocking with the decoy PIN gives a screen where getIsRealPin is false and the real
        // "trip" is absent, leaving no albums.
        AlbumMainActivity activity = settled((AlbumMainActivity) Host.unlock("5678"));
        assertFalse(LynxPreferences.getInstance().getIsRealPin("decoy"));
        assertEquals(new ArrayList<String>(), names(activity));
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer cannot be opened in the decoy space.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        create(activity, "cats");
        assertEquals(View.GONE, activity.findViewById(R.id.album_menu_view).getVisibility());
        create(activity, "dogs");
        // The drag does not reorder here: after a pull the creation order cats, dogs remains.
        drag(activity, "dogs", "cats");
        pull(activity);
        assertEquals(Arrays.asList("cats", "dogs"), names(activity));
    }
    @Test
    public void shareByCodeAndOpenFromALink() throws Exception {
        // A connected mobile network, not Wi-Fi; uploads begin only after the only-Wi-Fi setting
        // is turned off for the user below.
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AlbumMainActivity activity = open("sharer");
        create(activity, "trip");
        // An empty album gets the empty-album warning instead of a code.
        select(activity, "trip").getMenu().performIdentifierAction(R.id.action_generate_code, 0);
        assertEquals(activity.getString(R.string.share_empty_album_warning_dialog_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        importPhoto("trip");
        pull(activity);
        // With the photo not yet uploaded, the not-uploaded warning shows instead.
        select(activity, "trip").getMenu().performIdentifierAction(R.id.action_generate_code, 0);
        assertEquals(activity.getString(R.string.share_not_uploaded_album_warning_dialog_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());

        LynxPreferences.getInstance().setOnlyWIFISettings("sharer", false);
        // Waits until the user has no pending upload log, meaning the photo has gone up.
        await(() -> FileDB.getInstance().queryFirstUploadLog("sharer", false) == null);
        pull(activity);
        await(() -> grid(activity).contains("trip 1 photos, 0 videos"));
        select(activity, "trip").getMenu().performIdentifierAction(R.id.action_generate_code, 0);
        // Generating a code ends the selection mode and opens the code screen with the album's
        // name; the code text arrives later.
        assertNull(actionMode(activity));
        Activity codeScreen = Host.next();
        assertEquals("trip", codeScreen.getIntent().getStringExtra(GenerateShareCodeActivity.SHARE_ALBUM_NAME_KEY));
        TextView code = codeScreen.findViewById(R.id.share_code);
        await(() -> code.getText().length() > 0);

        // A friend opens the code's link, then unlocks the app.
        AlbumMainActivity friends = openCodeLink(code.getText(), "friend");
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("trip", ((TextView) preview.findViewById(R.id.album_name)).getText().toString());
        preview.findViewById(R.id.btn_p).performClick();
        await(() -> grid(friends).contains("trip 1 photos, 0 videos"));
    }

    @Test
    public void sharedAlbumPreviewStillSavesAfterTheAppIsLeftAndReopened() throws Exception {
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        AlbumMainActivity activity = open("lender");
        create(activity, "walk");
        importPhoto("walk");
        LynxPreferences.getInstance().setOnlyWIFISettings("lender", false);
        await(() -> FileDB.getInstance().queryFirstUploadLog("lender", false) == null);
        pull(activity);
        await(() -> grid(activity).contains("walk 1 photos, 0 videos"));
        select(activity, "walk").getMenu().performIdentifierAction(R.id.action_generate_code, 0);
        TextView code = Host.next().findViewById(R.id.share_code);
        await(() -> code.getText().length() > 0);
        AlbumMainActivity friends = openCodeLink(code.getText(), "borrower");
        Dialog preview = ShadowDialog.getLatestDialog();
        // Leaving the app and returning while the preview is shown must keep it working: its OK
        // still adds the album.
        Host.leaveAndReturn(friends);
        preview.findViewById(R.id.btn_p).performClick();
        await(() -> grid(friends).contains("walk 1 photos, 0 videos"));
    }

    /** A friend opens the share code's link, then unlocks the app, which shows the album's preview. */
    private static AlbumMainActivity openCodeLink(CharSequence code, String friend) throws InterruptedException {
        // The code forms the last segment of the link's path.
        DeepLinkHelper.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/lynx-code/" + code)));
        Host.seed(friend, "");
        // Set so that the friend's real space, not a decoy, is the one shown.
        LynxPreferences.getInstance().setIsRealPin(friend, true);
        AlbumMainActivity friends = (AlbumMainActivity) Host.start(new Intent(Host.app(), AlbumMainActivity.class));
        // The preview dialog is told apart by its album_name view.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.album_name) != null);
        return friends;
    }

    /** The cover of a vault photo is kept in the thumbnail disk cache encrypted, not as a plain JPEG, and reads back. */
    @Test
    public void coverThumbnailIsCachedOnDiskEncrypted() throws Exception {
        AlbumMainActivity activity = open("covers");
        importPhoto("main");
        pull(activity);
        await(() -> grid(activity).contains("main 1 photos, 0 videos"));
        ImageView cover = item(activity, "main").findViewById(R.id.cover);
        await(() -> cover.getDrawable() instanceof IImageDrawable);
        String data = ((IImageDrawable) cover.getDrawable()).getData();
        // The disk entry's file name is the SHA-1 of the drawable's data key plus ".0"; a JPEG
        // file starts with 0xFF 0xD8.
        byte[] entry = Files.readAllBytes(new File(Host.app().getCacheDir(), "thumbs/" + HashUtils.sha1hash(data) + ".0").toPath());
        assertFalse(entry[0] == (byte) 0xFF && entry[1] == (byte) 0xD8);
        // ImageCache must still give back a bitmap, so it reads and decrypts that entry.
        assertNotNull(ImageCache.getInstance().getBitmapFromDiskCache(data));
    }
}
