/*
 * Builds one list of device images and videos from MediaStore, optionally limited to one bucket,
 * and hands it to the listener through the UI handler. querySystemFiles starts a thread that runs
 * queryImageVideoList. That method merges queryImageList and queryVideoList and sorts the result
 * newest first. Each list method reads rows from its cursor and keeps only paths that exist on
 * disk as non-empty regular files, dropping repeated paths. On Android Q and later it attaches a
 * content URI built from the row id. Cursors are closed in finally blocks even when reading
 * throws.
 */
package com.dradavan.newlynx.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.util.ValueProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class QuerySystemFileImpl implements IQuerySystemFileModel {

    @Override
    public void querySystemFiles(final String bucketId, final QuerySystemFileListener listener) {

        // A new thread per call keeps the ContentResolver queries and File checks off the UI
        // thread. The result is posted back so onSuccess runs on the UI handler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = ValueProvider.getAppContext();
                ArrayList<SystemFile> result = queryImageVideoList(context.getContentResolver(), bucketId);
                postResult(result, listener);
            }
        });
        thread.start();
    }

    /**
     * Queries image rows with four columns (path, id, bucket id and bucket name), ordered by
     * newest DATE_MODIFIED first. A bucket id is bound to the ? placeholder as a selection
     * argument rather than joined into the SQL text.
     */
    private Cursor getImageCursor(ContentResolver resolver, String bucketId) {
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc ";
        String cols[] = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String where = "";
        String[] whereArgs = null;
        // A null or zero-length bucketId selects every bucket. Either way, rows with size zero or
        // a missing or blank path are excluded before any file check.
        if (TextUtils.isEmpty(bucketId)) {
            where = MediaStore.Images.Media.SIZE + " > 0  and " + MediaStore.Images.Media.DATA + " is not null  and " + MediaStore.Images.Media.DATA + " <> '' ";
        } else {
            where = MediaStore.Images.Media.SIZE + " > 0 and " + MediaStore.Images.Media.DATA + " is not null and " + MediaStore.Images.Media.DATA + " <> '' and " + MediaStore.Images.Media.BUCKET_ID + " = ?";
            whereArgs = new String[]{bucketId};
        }
        return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, where, whereArgs, sortOrder);
    }

    /**
     * Same query as getImageCursor, run against the video table with the Video column names.
     */
    private Cursor getVideoCursor(ContentResolver resolver, String bucketId) {
        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc ";
        String cols[] = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        String where = "";
        String[] whereArgs = null;
        if (TextUtils.isEmpty(bucketId)) {
            where = MediaStore.Video.Media.SIZE + " > 0  and " + MediaStore.Video.Media.DATA + " is not null  and " + MediaStore.Video.Media.DATA + " <> '' ";
        } else {
            where = MediaStore.Video.Media.SIZE + " > 0 and " + MediaStore.Video.Media.DATA + " is not null and " + MediaStore.Video.Media.DATA + " <> '' and " + MediaStore.Video.Media.BUCKET_ID + " = ?";
            whereArgs = new String[]{bucketId};
        }
        return resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, where, whereArgs, sortOrder);
    }

    private ArrayList<SystemFile> queryImageList(ContentResolver resolver, String bucketId) {
        ArrayList<SystemFile> result = new ArrayList<>();
        // Tracks paths already added, so a path appearing in several rows yields a single entry.
        HashSet<String> pathSet = new HashSet<>();
        Cursor cursor = getImageCursor(resolver, bucketId);
        // A null cursor leaves the list empty instead of throwing.
        if (cursor != null) {
            try {
                // Column indexes are looked up once, before the loop, and reused for every row.
                int dataIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int idIdx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int bucketIdIdx = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int bucketNameIdx = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(dataIdx);

                    //Android Q image file
                    Uri uri = null;
                    // On Android Q (API 29) and later the URI is the images external content URI
                    // with the row id appended, so id 42 ends in /42. Below Q, uri stays null and
                    // only the path is stored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        int id = cursor.getInt(idIdx);
                        uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.
                                buildUpon().appendPath(String.valueOf(id)).build().toString());
                    }
                    //Android Q image file end

                    if (!pathSet.contains(filePath)) {
                        File file = new File(filePath);
                        // Rows whose file is missing, is a directory or is empty on disk are
                        // skipped even though MediaStore lists them. Such paths are not put in
                        // pathSet, so a later row with the same path is checked again.
                        if (file.exists() && !file.isDirectory() && file.length() > 0) {
                            pathSet.add(filePath);
                            SystemFile info = new SystemFile();
                            info.setPath(filePath);
                            if (uri != null) {
                                info.setUri(uri);
                            }
                            info.setVideo(false);
                            // lastModify comes from the file on disk, not from the DATE_MODIFIED
                            // column that orders the cursor, and it is what the final sort uses.
                            info.setLastModify(file.lastModified());
                            info.setBucketId(cursor.getString(bucketIdIdx));
                            info.setBucketName(cursor.getString(bucketNameIdx));
                            result.add(info);
                        }
                    }
                }
            } finally {
                // The finally block closes the cursor even when reading a row throws.
                cursor.close();
            }
        }
        return result;
    }

    private ArrayList<SystemFile> queryVideoList(ContentResolver resolver, String bucketId) {
        ArrayList<SystemFile> result = new ArrayList<>();
        HashSet<String> pathSet = new HashSet<>();
        Cursor cursor = getVideoCursor(resolver, bucketId);
        if (cursor != null) {
            try {
                int dataIdx = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int idIdx = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int bucketIdIdx = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                int bucketNameIdx = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(dataIdx);
                    // Unlike images, the video id is read for every row and stored with setId, and
                    // setUri is called even when uri is still null below Q.
                    int fileId = cursor.getInt(idIdx);

                    //Android Q VideoInfo
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.
                                buildUpon().appendPath(String.valueOf(fileId)).build().toString());
                    }

                    if (!pathSet.contains(filePath)) {
                        File file = new File(filePath);
                        if (file.exists() && !file.isDirectory() && file.length() > 0) {
                            pathSet.add(filePath);
                            SystemFile info = new SystemFile();
                            info.setPath(filePath);
                            info.setUri(uri);
                            info.setId(fileId);
                            info.setVideo(true);
                            info.setLastModify(file.lastModified());
                            info.setBucketId(cursor.getString(bucketIdIdx));
                            info.setBucketName(cursor.getString(bucketNameIdx));
                            result.add(info);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Images are added before videos, then the merged list is sorted by lastModify. Because
     * Collections.sort is stable, an image and a video with the same time keep the image first.
     */
    private ArrayList<SystemFile> queryImageVideoList(ContentResolver resolver, String bucketId) {
        ArrayList<SystemFile> result = new ArrayList<>();
        ArrayList<SystemFile> list = queryImageList(resolver, bucketId);
        result.addAll(list);
        list = queryVideoList(resolver, bucketId);
        result.addAll(list);

        Collections.sort(result, new SystemFileComparator());

        return result;
    }

    private void postResult(final ArrayList<SystemFile> files, final QuerySystemFileListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(files);
            }
        });
    }

    /**
     * Descending by last-modified time: 2000 against 1500 returns -1, so the file with 2000 comes
     * first; equal times return 0.
     */
    private static class SystemFileComparator implements Comparator<SystemFile> {
        @Override
        public int compare(SystemFile o1, SystemFile o2) {
            if (o1.getLastModify() > o2.getLastModify()) {
                return -1;
            }

            if (o1.getLastModify() == o2.getLastModify()) {
                return 0;
            }

            return 1;
        }
    }
}
