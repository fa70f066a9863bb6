package com.dradavan.newlynx.view.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.PhoneMedia;
import com.dradavan.newlynx.model.CreateAlbumImpl;
import com.dradavan.newlynx.model.CreateAlbumListener;
import com.dradavan.newlynx.model.ImportFileImpl;
import com.dradavan.newlynx.model.ImportFileListener;
import com.dradavan.newlynx.model.QuerySystemFileImpl;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.user.db.AccountInfo;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.view.FileListActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * An album "Holiday" holding two photos (red a.png, green b.png), a GIF whose two frames are red
 * and blue, and a video, imported from the phone as the app imports them; and a second album.
 */
public final class ViewerAlbum {
    /** A new account for every test: the app keeps its databases in statics. */
    static String USER;
    private static int users;
    static final String ALBUM = "Holiday";
    static final String OTHER = "Trip";
    public static final byte[] VIDEO = "a video's bytes, more than its poster".getBytes();
    static PhoneMedia media;

    private ViewerAlbum() {
    }

    /** A 1 x 1 GIF of two frames, red then blue, 100 ms each, looping. */
    static byte[] gif() {
        int[] b = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0x80, 0, 0, 0xFF, 0, 0, 0, 0, 0xFF,
                0x21, 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1, 0, 0, 0,
                0x21, 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0,
                0x21, 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x4C, 1, 0, 0x3B};
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            out[i] = (byte) b[i];
        }
        return out;
    }

    /** The account as the first run leaves it; the host's cloud server is up from here on. */
    public static void seed() {
        Host.idle();
        USER = "user" + ++users;
        LynxPreferences.getInstance().setUserNamePreferences(USER);
        LynxPreferences.getInstance().setIsSetPinPreferences(USER, true);
        AccountInfo account = new AccountInfo();
        account.setUserName(USER);
        account.setAccessToken("");
        account.setEncryKey("0123456789abcdef");
        UserDataHelper.getInstance().insertUserInfo(account);
    }

    /** Seeds the account, fills the album and opens it as the album screen does. */
    static FileListActivity open() throws Exception {
        seed();
        for (String album : new String[]{ALBUM, OTHER}) {
            AtomicBoolean created = new AtomicBoolean();
            new CreateAlbumImpl().createAlbum(album, calls(CreateAlbumListener.class, "onSuccess", created));
            await(created::get);
        }

        media = PhoneMedia.install();
        media.addImage("DCIM/Camera", "a.png", PhoneMedia.png(40, 30, 0xFF0000));
        media.addImage("DCIM/Camera", "b.png", PhoneMedia.png(30, 40, 0x00FF00));
        media.addImage("DCIM/Camera", "c.gif", gif());
        media.addVideo("DCIM/Camera", "d.mp4", VIDEO, PhoneMedia.png(16, 9, 0x0000FF));
        AtomicReference<ArrayList<SystemFile>> found = new AtomicReference<>();
        new QuerySystemFileImpl().querySystemFiles(null, found::set);
        await(() -> found.get() != null);
        AtomicBoolean done = new AtomicBoolean();
        new ImportFileImpl().importFile(found.get(), ALBUM, calls(ImportFileListener.class, "onFinish", done));
        await(done::get);

        Intent intent = new Intent(Host.app(), FileListActivity.class)
                .putExtra(FileListActivity.INTENT_KEY_ALBUM_ID, ALBUM)
                .putExtra(FileListActivity.INTENT_KEY_ALBUM_NAME, ALBUM);
        FileListActivity list = (FileListActivity) Host.start(intent);
        await(() -> list.getData() != null && list.getData().size() == 4);
        return list;
    }

    /** Taps the file named NAME in the album's grid; the viewer opens on it. */
    static GalleryViewFragment view(FileListActivity list, String name) throws Exception {
        int position = position(list, name);
        androidx.recyclerview.widget.RecyclerView grid = list.findViewById(com.dradavan.newlynx.R.id.listView);
        await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        return (GalleryViewFragment) list.getSupportFragmentManager().findFragmentByTag("ViewPagerFragment");
    }

    /** A listener of TYPE that sets DONE when METHOD is called and answers "not cancelled". */
    @SuppressWarnings("unchecked")
    static <T> T calls(Class<T> type, String method, AtomicBoolean done) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getName().equals(method)) {
                done.set(true);
            }
            return m.getReturnType() == boolean.class ? false : null;
        });
    }

    static int position(FileListActivity list, String name) {
        for (int i = 0; i < list.getData().size(); i++) {
            if (name.equals(list.getData().get(i).getOriginalName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, the clock moving on, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The texts of the shown TextViews under view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
