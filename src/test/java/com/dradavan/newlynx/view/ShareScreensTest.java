package com.dradavan.newlynx.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.net.bean.ShareDetailInfo;
import com.dradavan.newlynx.presenter.FetchShareAlbumPresenter;
import com.dradavan.newlynx.presenter.IFetchShareAlbumView;
import com.dradavan.newlynx.presenter.IImportFileView;
import com.dradavan.newlynx.presenter.IMySharedView;
import com.dradavan.newlynx.presenter.IQueryAlbumView;
import com.dradavan.newlynx.presenter.IQueryShareAlbumDetailView;
import com.dradavan.newlynx.presenter.ImportFilePresenter;
import com.dradavan.newlynx.presenter.MySharedPresenter;
import com.dradavan.newlynx.presenter.QueryAlbumPresenter;
import com.dradavan.newlynx.presenter.QueryShareAlbumDetailPresenter;
import com.dradavan.newlynx.user.db.AccountInfo;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.LynxUtils;
import com.dradavan.newlynx.view.dialog.FetchProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Jobs 2 to 4 on the screens: a share code, my shares, and opening a shared album by code. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreensTest {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Host.idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The local account as the first run makes it: a user row with an empty token. */
    private static void seed(String user) {
        LynxPreferences.getInstance().setUserNamePreferences(user);
        AccountInfo account = new AccountInfo();
        account.setUserName(user);
        account.setAccessToken("");
        account.setEncryKey("0123456789abcdef");
        UserDataHelper.getInstance().insertUserInfo(account);
    }

    /** A view or listener whose every call lands in calls as {method name, first argument}. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, BlockingQueue<Object[]> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(new Object[]{method.getName(), args == null ? null : args[0]});
            return method.getReturnType() == boolean.class ? false : null;
        });
    }

    private static Object[] next(BlockingQueue<Object[]> calls) throws InterruptedException {
        await(() -> !calls.isEmpty());
        return calls.poll();
    }

    private static Activity shareCodeScreen(String albumId) {
        return Host.start(new Intent(Host.app(), GenerateShareCodeActivity.class)
                .putExtra("share_album_id", albumId).putExtra("share_album_name", albumId));
    }

    @Test
    public void shareCodeIsShownCopiedSharedProlongedAndRetried() throws Exception {
        LynxPreferences.getInstance().setUserNamePreferences("");
        Activity screen = shareCodeScreen("main");
        await(() -> shown(screen, R.id.generate_fail_layout));
        assertFalse(screen.findViewById(R.id.copy_btn).isEnabled());

        LynxPreferences.getInstance().setUserNamePreferences("ann");
        screen.findViewById(R.id.generate_fail_layout).performClick();
        await(() -> shown(screen, R.id.generate_success_layout));
        String code = text(screen, R.id.share_code);
        assertEquals(8, code.length());
        assertEquals("24:00:00", text(screen, R.id.limit_time));

        screen.findViewById(R.id.copy_btn).performClick();
        assertEquals(code, ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        screen.findViewById(R.id.share_btn).performClick();
        Intent send = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        screen.findViewById(R.id.expiry_date_icon).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.three_day_view).performClick();
        dialog.findViewById(R.id.btn_p).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> text(screen, R.id.limit_time).startsWith("3"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
    private static View row(Activity screen, String code) {
        ListView list = screen.findViewById(R.id.my_shared_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (code.equals(((TextView) list.getChildAt(i).findViewById(R.id.shared_code)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens a row's menu and taps one of its entries. */
    private static void menu(Activity screen, String code, int item) {
        row(screen, code).findViewById(R.id.shared_list_more).performClick();
        shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void mySharesAreListedCopiedSharedChangedCancelledAndDeleted() throws Exception {
        LynxPreferences.getInstance().setUserNamePreferences("mia");
        Host.idle(); // loads Host, which starts the server
        String server = System.getProperty("cloud.server");
        System.setProperty("cloud.server", "http://127.0.0.1:1");
        Activity screen = Host.start(new Intent(Host.app(), MySharedActivity.class));
        await(() -> shown(screen, R.id.share_loading_error));
        System.setProperty("cloud.server", server);
        screen.findViewById(R.id.retry_get_share).performClick();
        await(() -> shown(screen, R.id.share_list_empty));

        long start = System.currentTimeMillis();
        String[] codes = new String[2];
        for (int i = 0; i < 2; i++) {
            Activity share = shareCodeScreen(i == 0 ? "main" : "trip");
            await(() -> shown(share, R.id.generate_success_layout));
            codes[i] = text(share, R.id.share_code);
        }
        Activity shares = Host.start(new Intent(Host.app(), MySharedActivity.class));
        await(() -> shown(shares, R.id.share_list) && row(shares, codes[1]) != null);
        View trip = row(shares, codes[1]);
        assertEquals("trip", ((TextView) trip.findViewById(R.id.shared_album_name)).getText().toString());
        assertEquals("0", ((TextView) trip.findViewById(R.id.shared_count)).getText().toString());
        assertTrue(((TextView) trip.findViewById(R.id.shared_remain_time)).getText().toString().startsWith("2"));

        menu(shares, codes[1], R.id.copy_extract_code);
        assertEquals(codes[1], ((ClipboardManager) shares.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        menu(shares, codes[1], R.id.share_extract_code);
        Intent send = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(codes[1]));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        menu(shares, codes[1], R.id.update_shared);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.five_day_view).performClick();
        dialog.findViewById(R.id.btn_p).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> row(shares, codes[1]) != null && ((TextView) row(shares, codes[1])
                .findViewById(R.id.shared_remain_time)).getText().toString().startsWith("5"));
        // The reload counts down from the server's fresh times again.
        long left = LocalTime.parse(((TextView) row(shares, codes[0]).findViewById(R.id.shared_remain_time)).getText()).toSecondOfDay();
        assertEquals((start + 86400000L - System.currentTimeMillis()) / 1000, left, 30);

        menu(shares, codes[0], R.id.cancel_shared);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        await(() -> ((ListView) shares.findViewById(R.id.my_shared_list)).getCount() == 1);

        new MySharedPresenter((IMySharedView) shares).updateShared(codes[1], 1, null, false);
        await(() -> row(shares, codes[1]) != null && ((TextView) row(shares, codes[1])
                .findViewById(R.id.shared_remain_time)).getText().toString().equals(shares.getString(R.string.share_code_expire_text)));
        row(shares, codes[1]).findViewById(R.id.shared_list_more).performClick();
        View pop = shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        assertFalse(pop.findViewById(R.id.copy_extract_code).isShown());
        pop.findViewById(R.id.delete_shared).performClick();
        await(() -> shown(shares, R.id.share_list_empty));
    }
    @Test
    public void sharedAlbumIsPreviewedWithThumbnailsAndSaved() throws Exception {
        seed("alice");
        LynxPreferences.getInstance().setOnlyWIFISettings("alice", false);
        FileDB.getInstance().createAlbum("alice", "trip", "trip");
        ArrayList<SystemFile> photos = new ArrayList<>();
        for (int color : new int[]{0xff0000, 0x00ff00, 0x0000ff}) {
            File photo = new File(Host.app().getCacheDir(), color + ".png");
            BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, color);
            ImageIO.write(image, "png", photo);
            SystemFile file = new SystemFile();
            file.setPath(photo.getPath());
            file.setUri(Uri.fromFile(photo));
            photos.add(file);
        }
        BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
        new ImportFilePresenter(recorder(IImportFileView.class, calls), true).importFile(photos, "trip");
        while (!"onFinish".equals(next(calls)[0])) {
        }
        await(() -> FileDB.getInstance().queryFirstUploadLog("alice", false) == null);
        Activity share = shareCodeScreen("trip");
        await(() -> shown(share, R.id.generate_success_layout));
        String code = text(share, R.id.share_code);

        seed("bob");
        new QueryShareAlbumDetailPresenter(recorder(IQueryShareAlbumDetailView.class, calls)).queryShareDetailAlbum(code);
        Object[] detail = next(calls);
        assertEquals("onSuccess", detail[0]);
        FetchProgressDialog preview = new FetchProgressDialog(share, (ShareDetailInfo) detail[1]);
        preview.setPositiveButton(1, R.string.lynx_ok, v -> {
            preview.startWait();
            new FetchShareAlbumPresenter(recorder(IFetchShareAlbumView.class, calls)).fetchShareAlbum(code);
        });
        preview.setNegativeButton(R.string.lynx_cancel, v -> preview.dismiss());
        preview.show();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("trip", ((TextView) dialog.findViewById(R.id.album_name)).getText().toString());
        assertEquals(share.getString(R.string.fl_detail_title, 3, 0), ((TextView) dialog.findViewById(R.id.album_detail)).getText().toString());
        assertEquals(LynxUtils.FormatSize(((ShareDetailInfo) detail[1]).getAlbumSize()),
                ((TextView) dialog.findViewById(R.id.album_storage)).getText().toString());
        for (int id : new int[]{R.id.first_image, R.id.second_image, R.id.third_image}) {
            await(() -> ((ImageView) dialog.findViewById(id)).getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) ((ImageView) dialog.findViewById(id)).getDrawable()).getBitmap().getWidth() == 60);
        }

        preview.getPositiveButton().performClick();
        assertFalse(preview.getPositiveButton().isEnabled());
        assertEquals("onFetchShareAlbumSuccess", next(calls)[0]);
        new QueryAlbumPresenter(recorder(IQueryAlbumView.class, calls)).queryAlbum();
        Object[] albums;
        do {
            albums = next(calls);
        } while (!"onQueryNetwork".equals(albums[0]));
        AlbumBean saved = null;
        for (AlbumBean album : (ArrayList<AlbumBean>) albums[1]) {
            saved = "trip".equals(album.getAlbumName()) ? album : saved;
        }
        assertEquals(3, saved.getImageCount());
    }
}
