package com.dradavan.newlynx.view.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.PhoneMedia;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.model.CreateAlbumImpl;
import com.dradavan.newlynx.model.CreateAlbumListener;
import com.dradavan.newlynx.model.ImportFileImpl;
import com.dradavan.newlynx.model.ImportFileListener;
import com.dradavan.newlynx.model.QuerySystemFileImpl;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.FileListActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * From the app's first run: an album "Holiday" holding two photos (red a.png, green b.png), a GIF
 * whose two frames are red and blue, and a video, imported from the phone as the app imports
 * them; a second album "Trip"; and the viewer's common steps.
 */
public final class ViewerAlbum {
    public static final String ALBUM = "Holiday";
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

    /** Creates an album as the album screen does. */
    public static void createAlbum(String name) throws Exception {
        AtomicBoolean created = new AtomicBoolean();
        new CreateAlbumImpl().createAlbum(name, Host.calls(CreateAlbumListener.class, "onSuccess", created));
        await(created::get);
    }

    /** Opens an album as the album screen does. */
    public static FileListActivity openAlbum(String name) throws Exception {
        Intent intent = new Intent(Host.app(), FileListActivity.class)
                .putExtra(FileListActivity.INTENT_KEY_ALBUM_ID, Host.albumId(name))
                .putExtra(FileListActivity.INTENT_KEY_ALBUM_NAME, name);
        FileListActivity list = (FileListActivity) Host.start(intent);
        await(() -> list.getData() != null);
        return list;
    }

    /** The first run, the albums filled (PHOTOS, yellow, after the four), and "Holiday" opened. */
    static FileListActivity open(String... photos) throws Exception {
        Host.firstRun("1234");
        createAlbum(ALBUM);
        createAlbum(OTHER);
        media = PhoneMedia.install();
        media.addImage("DCIM/Camera", "a.png", PhoneMedia.png(40, 30, 0xFF0000));
        media.addImage("DCIM/Camera", "b.png", PhoneMedia.png(30, 40, 0x00FF00));
        media.addImage("DCIM/Camera", "c.gif", gif());
        media.addVideo("DCIM/Camera", "d.mp4", VIDEO, PhoneMedia.png(16, 9, 0x0000FF));
        for (String photo : photos) {
            media.addImage("DCIM/Camera", photo, PhoneMedia.png(40, 30, 0xFFFF00));
        }
        AtomicReference<ArrayList<SystemFile>> found = new AtomicReference<>();
        new QuerySystemFileImpl().querySystemFiles(null, found::set);
        await(() -> found.get() != null);
        // One file at a time, the clock moving on between them: the album lists the newest first,
        // so each file gets its own time and the order is a, b, c, d on every run.
        found.get().sort((x, y) -> y.getPath().compareTo(x.getPath()));
        for (SystemFile file : found.get()) {
            AtomicBoolean done = new AtomicBoolean();
            new ImportFileImpl().importFile(new ArrayList<>(List.of(file)), Host.albumId(ALBUM), Host.calls(ImportFileListener.class, "onFinish", done));
            await(done::get);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        FileListActivity list = openAlbum(ALBUM);
        await(() -> list.getData().size() == 4 + photos.length);
        return list;
    }

    /** Taps the file named NAME in the album's grid; the viewer opens on it. */
    static GalleryViewFragment view(FileListActivity list, String name) throws Exception {
        int position = position(list, name);
        RecyclerView grid = list.findViewById(R.id.listView);
        await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle();
        return (GalleryViewFragment) list.getSupportFragmentManager().findFragmentByTag("ViewPagerFragment");
    }

    static int position(FileListActivity list, String name) {
        for (int i = 0; i < list.getData().size(); i++) {
            if (name.equals(list.getData().get(i).getOriginalName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    static GalleryViewPager pager(GalleryViewFragment gallery) {
        return gallery.getView().findViewById(R.id.view_pager);
    }

    /** The page of the file at POSITION. */
    static View page(FileListActivity list, GalleryViewFragment gallery, int position) {
        return gallery.getView().findViewById(GalleryViewPagerAdapter.getUuIdHashCode(list.getData().get(position)));
    }

    static String title(GalleryViewFragment gallery) {
        return ((TextView) gallery.getView().findViewById(R.id.title_text)).getText().toString();
    }

    /** The names of the files an album holds. */
    static List<String> names(String album) {
        List<String> names = new ArrayList<>();
        for (HideFileBean bean : FileDB.getInstance().queryFile(ValueProvider.getAccount(), Host.albumId(album))) {
            names.add(bean.getOriginalName());
        }
        return names;
    }

    /** The colour in the middle of the view, as drawn now. */
    public static int middle(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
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
}
