package com.dradavan.newlynx;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The host's part: the phone's media store (authority "media") over real files in the external
 * storage folder, as Android keeps it. Images and videos live in tables by type; a row's file is
 * opened for reading and writing, a video's poster is its thumbnail, an insert with a relative
 * path creates the file where the media store would, and a delete removes the file too.
 */
public class PhoneMedia extends ContentProvider {
    private static final int IMAGE = 1;
    private static final int VIDEO = 3;
    private SQLiteDatabase db;

    /** Registers a new, empty media store for this test. */
    public static PhoneMedia install() {
        return Robolectric.buildContentProvider(PhoneMedia.class).create("media").get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, _data TEXT,"
                + " _display_name TEXT, mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT, _size INTEGER,"
                + " date_modified INTEGER, poster TEXT)");
        return true;
    }

    /** A photo taken into FOLDER (e.g. "DCIM/Camera"): its file and its row. */
    public Uri addImage(String folder, String name, byte[] data) throws IOException {
        return add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folder, name, data, null);
    }

    /** A video with its poster frame (an image), which the store serves as its thumbnail. */
    public Uri addVideo(String folder, String name, byte[] data, byte[] poster) throws IOException {
        File posterFile = File.createTempFile("poster", ".png");
        posterFile.deleteOnExit();
        Files.write(posterFile.toPath(), poster);
        return add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, folder, name, data, posterFile.getPath());
    }

    private Uri add(Uri table, String folder, String name, byte[] data, String poster) throws IOException {
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put("poster", poster);
        return insert(table, values);
    }

    /** The files the store lists in a table (images or videos), by path. */
    public List<String> paths(Uri table) {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = query(table, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /** PNG bytes of a plain W x H picture in one colour (0xRRGGBB). */
    public static byte[] png(int w, int h, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int type(Uri uri) {
        return "video".equals(uri.getPathSegments().get(1)) ? VIDEO : IMAGE;
    }

    /** The rows of uri: its table, narrowed to one row when it ends with an id. */
    private static String where(Uri uri, String selection) {
        String where = "media_type=" + type(uri);
        if (uri.getPathSegments().size() > 3) {
            where += " AND _id=" + ContentUris.parseId(uri);
        }
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Sizes are read from the files, as a scan would: a file written through the store grows.
        try (Cursor rows = db.query("files", new String[]{"_id", "_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                db.execSQL("UPDATE files SET _size=? WHERE _id=?", new Object[]{new File(rows.getString(1)).length(), rows.getLong(0)});
            }
        }
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null) {
            File file = new File(new File(Environment.getExternalStorageDirectory(),
                    values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
            path = file.getPath();
            row.remove(MediaStore.MediaColumns.RELATIVE_PATH);
        }
        File file = new File(path);
        File folder = file.getParentFile();
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put("media_type", type(uri));
        row.put("bucket_id", String.valueOf(folder.getAbsolutePath().toLowerCase().hashCode()));
        row.put("bucket_display_name", folder.getName());
        row.put("date_modified", file.lastModified() / 1000);
        if (!row.containsKey(MediaStore.MediaColumns.MIME_TYPE)) {
            row.put(MediaStore.MediaColumns.MIME_TYPE, type(uri) == VIDEO ? "video/mp4" : "image/png");
        }
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        try (Cursor rows = db.query("files", new String[]{"_data"}, where, selectionArgs, null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete("files", where, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return column(uri, MediaStore.MediaColumns.MIME_TYPE);
    }

    private String column(Uri uri, String column) {
        try (Cursor row = db.query("files", new String[]{column}, where(uri, null), null, null, null, null)) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = column(uri, MediaStore.MediaColumns.DATA);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /** A thumbnail request (EXTRA_SIZE) gets the photo itself or the video's poster. */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        if (opts == null || !opts.containsKey(ContentResolver.EXTRA_SIZE)) {
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }
        String path = column(uri, type(uri) == VIDEO ? "poster" : MediaStore.MediaColumns.DATA);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return new AssetFileDescriptor(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }
}
