/*
 * Stores photos and videos in per-item "hide folders" under a hidden app directory, and moves them
 * in and out of it. Each hide folder is named by a uuid or a cloud file id. It can hold an
 * encrypted info JSON, an org payload, an encrypted JPEG thumb, a videoFront file and a download
 * file that is removed once processed. Image org files are encrypted from byte 0 through
 * getCipherOutputStream. A video instead keeps its first bytes encrypted in videoFront and has
 * that prefix zeroed inside org, so readers rebuild it from the decrypted front followed by the
 * rest of org. Import, download, query, export, restore and fake-album helpers all rely on this
 * layout, and the file queries list a hide folder only when its info, org and, for videos, front
 * file are consistent.
 */
package com.dradavan.newlynx.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.util.imagecache.BitmapManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class FileOperation {
    /**
     * 1000 * 60 * 25 = 1,500,000 ms; clearShare deletes share copies whose last modification is
     * older than this.
     */
    private static final long shareFileLifeTime = 1000 * 60 * 25; // 25 min
    public final static String SEP = File.separator;
    /**
     * Fixed entry names inside a hide folder; the getOrgFile, getThumbFile, getDownloadFile and
     * getVideoFrontFile helpers build paths from them, so changing one leaves existing data under
     * the old name.
     */
    public static final String INFO = "info";
    public static final String ORG = "org";
    public static final String THUMB = "thumb";
    public static final String DOWNLOAD = "download";
    public static final String VIDEO_FRONT = "videoFront";
    /**
     * Values of the info JSON "type" field; readInfoFile treats any value other than typeVideo as
     * an image.
     */
    public static final String typeImage = "image";
    public static final String typeVideo = "video";

    private FileOperation() {
    }

    /**
     * From Android Q on, data goes under the app-specific external Documents directory instead of
     * the shared storage root.
     */
    public static String getSdcardPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return LynxApplication.getApp().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Every account, restore, upload and cloud path is built under this directory, so changing it
     * strands data stored under the old one.
     */
    public static String getAppPath() {
        return getSdcardPath() + SEP + ".lynx";
    }

    /**
     * Restore, upload and cloud folders all sit inside the real account folder, with folder names
     * supplied by ValueProvider.
     */
    public static String getRestoreFolderPath(String accountName) {
        return getRealAccountFolderPath(accountName) + SEP + ValueProvider.getRestoreFolderName();
    }

    public static String getUploadFolderPath(String accountName) {
        return getRealAccountFolderPath(accountName) + SEP + ValueProvider.getUploadFolderName();
    }

    public static String getCloudFolderPath(String accountName) {
        return getRealAccountFolderPath(accountName) + SEP + ValueProvider.getCloudFolderName();
    }

    /**
     * Fake and real account trees are siblings under the app path, each keyed by ValueProvider's
     * account folder name; fake albums live only in the fake tree.
     */
    public static String getFakeAccountFolderPath(String accountName) {
        return getAppPath() + SEP + ValueProvider.getFakeFolderName() + SEP + ValueProvider.getAccountFolderName(accountName);
    }

    public static String getRealAccountFolderPath(String accountName) {
        return getAppPath() + SEP + ValueProvider.getRealFolderName() + SEP + ValueProvider.getAccountFolderName(accountName);
    }

    /**
     * Counts only the org payloads of cloud hide folders, which is exactly what clearCache
     * removes; info, thumb and front files are not included. A missing or unlistable cloud folder
     * gives 0.
     */
    public static long getCacheSize(String accountName) {
        long size = 0;
        File cloudFolder = new File(getCloudFolderPath(accountName));
        if (cloudFolder.exists() && cloudFolder.isDirectory()) {
            File[] files = cloudFolder.listFiles();
            if (files == null) return 0;
            for (File hideFolder : files) {
                if (hideFolder.isDirectory()) {
                    File org = getOrgFile(hideFolder);
                    if (org.exists()) {
                        size += org.length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * Returns null when the external cache directory is unavailable; every caller in this class
     * checks for null before building a path from it.
     */
    public static String getShareFolderPath(Context context) {
        File folder = context.getExternalCacheDir();
        if (folder==null){
            return null;
        }

        return folder.getAbsolutePath() + SEP + ".Share";
    }

    /**
     * Deletes only the org entry of each cloud hide folder and leaves info, thumb and videoFront
     * in place, matching what getCacheSize measures.
     */
    public static void clearCache(String accountName) {
        File cloudFolder = new File(getCloudFolderPath(accountName));
        if (cloudFolder.exists() && cloudFolder.isDirectory()) {
            File[] files = cloudFolder.listFiles();
            if (files == null) return;
            for (File hideFolder : files) {
                if (hideFolder.isDirectory()) {
                    deleteFiles(getOrgFile(hideFolder));
                }
            }
        }
    }

    /**
     * Age is taken from lastModified, so a copy written recently survives; a subdirectory is
     * removed only if empty, because File.delete does not recurse.
     */
    public static void clearShare() {
        String shareFolder = getShareFolderPath(ValueProvider.getAppContext());
        if (shareFolder == null) return;
        File shareFolderFile = new File(shareFolder);
        if (shareFolderFile.exists() && shareFolderFile.isDirectory()) {
            File[] files = shareFolderFile.listFiles();
            if (files == null) return;
            for (File sharedFile : files) {
                if (System.currentTimeMillis() - sharedFile.lastModified() > shareFileLifeTime) {
                    sharedFile.delete();
                }
            }
        }
    }

    /**
     * Upload folders are keyed by uuid and cloud folders by the server file id; uploadToCloud
     * moves one into the other.
     */
    public static File getUploadHideFolder(String accountName, String uuid) {
        return new File(FileOperation.getUploadFolderPath(accountName), uuid);
    }

    public static File getCloudHideFolder(String accountName, String fileId) {
        return new File(getCloudFolderPath(accountName), fileId);
    }

    public static File getOrgFile(File hideFolder) {
        return new File(hideFolder, ORG);
    }

    public static File getThumbFile(File hideFolder) {
        return new File(hideFolder, THUMB);
    }

    public static File getDownloadFile(File hideFolder) {
        return new File(hideFolder, DOWNLOAD);
    }

    public static File getVideoFrontFile(File hideFolder) {
        return new File(hideFolder, VIDEO_FRONT);
    }

    /**
     * Picks a free name in shared DCIM/restore. On Android Q and later, exportImage and
     * exportVideo write through MediaStore instead and use only the file name of this path.
     */
    public static String getExportPath(String originalName) {
        String sep = File.separator;
        return getCopyPath(originalName, Environment.getExternalStorageDirectory().getAbsoluteFile() + sep + "DCIM" + sep + "restore" + sep);
    }

    /**
     * Returns null when there is no external cache directory.
     */
    public static String getShareFilePath(Context context, String originalName) {
        String shareFolder = getShareFolderPath(context);
        if (shareFolder == null) return null;
        return getCopyPath(originalName, shareFolder + SEP);
    }

    /**
     * Inserts a counter before the last extension until the name is unused. For photo.jpg, with
     * photo.jpg and photo(2).jpg already present, it returns photo(3).jpg. A name without a dot
     * gets the counter at the end, and .nomedia splits into an empty stem, giving (2).nomedia.
     * desPath must end with a separator because the name is appended directly.
     */
    private static String getCopyPath(String nameWithEx, String desPath) {
        String name;
        String ex;
        int dotIndex = nameWithEx.lastIndexOf(".");
        if (dotIndex >= 0) {
            name = nameWithEx.substring(0, dotIndex);
            ex = nameWithEx.substring(dotIndex, nameWithEx.length());
        } else {
            name = nameWithEx;
            ex = "";
        }
        int fileCount = 1;
        // Ends as soon as a candidate does not exist; fileCount 1 stands for the plain name
        // without a counter.
        while (true) {
            String restoreName;
            if (fileCount == 1) {
                restoreName = name + ex;
            } else {
                restoreName = name + "(" + fileCount + ")" + ex;
            }
            File restoreFile = new File(desPath + restoreName);
            if (restoreFile.exists()) {
                fileCount++;
            } else {
                return restoreFile.getAbsolutePath();
            }
        }
    }

    /**
     * Each bean's path is a whole hide folder, which is removed recursively.
     */
    public static void deleteFiles(ArrayList<HideFileBean> dealList) {
        for (HideFileBean deleteTask : dealList) {
            deleteFiles(new File(deleteTask.getPath()));
        }
    }

    /**
     * Works depth-first, deleting children before their directory because File.delete fails on a
     * non-empty directory. Null or missing input does nothing, and delete failures are ignored.
     */
    public static void deleteFiles(File file) {
        if (file == null) return;
        if (!file.exists()) return;

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File temp : files) {
                    deleteFiles(temp);
                }
            }
        }
        file.delete();
    }

    /**
     * Base64 with flags 8, with any wrapped line breaks stripped so the result is one string used
     * as a fake album folder name; decodeString reverses it with the same flags.
     */
    private static String encodeString(String auth) {
        return new String(Base64.encode(auth.getBytes(), 8)).replace("\n", "");
    }

    private static String decodeString(String auth) {
        return new String(Base64.decode(auth.getBytes(), 8));
    }

    /**
     * A missing, non-directory or unlistable folder counts as empty; only a folder with at least
     * one entry returns false.
     */
    public static boolean isRestoreFolderEmpty(String accountName) {
        File restoreFolder = new File(getRestoreFolderPath(accountName));
        if (restoreFolder.exists() && restoreFolder.isDirectory()) {
            File[] files = restoreFolder.listFiles();
            if (files == null) return true;
            if (files.length == 0) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Moves whole hide folders by rename and keeps each folder name, so queryRestoreFiles can
     * still match the folder to the uuid stored in its info.
     */
    public static void moveToRestoreFolder(String accountName, ArrayList<HideFileBean> allTask) {
        File restoreFolder = new File(FileOperation.getRestoreFolderPath(accountName));
        if (!restoreFolder.exists()) {
            restoreFolder.mkdirs();
        }
        for (HideFileBean hideFileBean : allTask) {
            File hideFolder = new File(hideFileBean.getPath());
            hideFolder.renameTo(new File(restoreFolder, hideFolder.getName()));
        }
    }

    /**
     * Exact, case-sensitive comparison with each decoded album name; queryFakeAlbums also scans
     * every album's files, so the check grows with album contents.
     */
    public static boolean isDuplicateFakeAlbumName(String accountName, String albumName) {
        ArrayList<AlbumBean> allFakeAlbum = queryFakeAlbums(accountName);
        for (AlbumBean albumBean : allFakeAlbum) {
            if (albumName.equals(albumBean.getAlbumName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The album exists only as a folder whose encoded name carries the album name and creation
     * time; there is no separate metadata file.
     */
    public static void createFakeAlbum(String accountName, String albumName) {
        String path = createFakeAlbumFolderPath(accountName, albumName, System.currentTimeMillis());
        File newFakeAlbum = new File(path);
        newFakeAlbum.mkdirs();
    }

    /**
     * Builds a JSON object with key t for the creation time and key n for the name, then encodes
     * it as the folder name, e.g. time 1000 and name Trip become the encoded form of that JSON.
     * Returns null on JSONException.
     */
    private static String createFakeAlbumFolderPath(String accountName, String albumName, long createTime) {
        JSONObject json = new JSONObject();
        try {
            json.put("t", createTime);
            json.put("n", albumName);
            String fakeAccountFolderPath = getFakeAccountFolderPath(accountName);
            return fakeAccountFolderPath + SEP + encodeString(json.toString());
        } catch (JSONException e) {

            return null;
        }

    }

    /**
     * Every entry in the fake account folder is treated as an album, and fakeFolderToAlbumBean
     * scans each one's contents, so cost grows with the total file count.
     */
    public static ArrayList<AlbumBean> queryFakeAlbums(String accountName) {
        ArrayList<AlbumBean> allFakeAlbum = new ArrayList<>();
        String fakeAccountFolderPath = getFakeAccountFolderPath(accountName);
        File accountFolder = new File(fakeAccountFolderPath);
        if (accountFolder.exists() && accountFolder.isDirectory()) {
            File[] albumFolders = accountFolder.listFiles();
            if (albumFolders == null) return allFakeAlbum;
            for (File albumFolder : albumFolders) {
                allFakeAlbum.add(fakeFolderToAlbumBean(accountName, albumFolder));
            }
        }
        return allFakeAlbum;
    }

    /**
     * albumPath is the album folder's absolute path, the value AlbumBean keeps as albumId; fileId
     * and albumId are not read from info here.
     */
    public static ArrayList<HideFileBean> queryFakeFile(String accountName, String albumPath) {
        return queryFile(accountName, new File(albumPath), false);
    }

    /**
     * Single pass over an album folder: invalid hide folders are skipped, valid ones are counted
     * by type, and the bean with the largest change time is kept as the cover. For a missing or
     * empty folder the counts stay 0 and thumbBean stays null.
     */
    public static AlbumViewHelper queryFakeFileForAlbum(String accountName, String albumPath) {
        AlbumViewHelper albumViewHelper = new AlbumViewHelper();
        File albumFolder = new File(albumPath);
        if (albumFolder.exists() && albumFolder.isDirectory()) {
            File[] files = albumFolder.listFiles();
            if (files == null) return albumViewHelper;
            int imageCount = 0;
            int videoCount = 0;
            for (File hideFolder : files) {
                HideFileBean fileBean = localFileToHideFileBean(accountName, false, hideFolder, albumPath);
                if (fileBean != null) {
                    // the newest file becomes the album cover
                    HideFileBean thumbBean = albumViewHelper.thumbBean;
                    // Strict less-than keeps the first-seen file when two share the same change
                    // time.
                    if (thumbBean == null || thumbBean.getChangeTime() < fileBean.getChangeTime()) {
                        albumViewHelper.thumbBean = fileBean;
                    }
                    if (fileBean.isVideo()) {
                        videoCount++;
                    } else {
                        imageCount++;
                    }
                }
            }
            albumViewHelper.imageCount = imageCount;
            albumViewHelper.videoCount = videoCount;
        }
        return albumViewHelper;
    }

    /**
     * Unlike the other queries, a restore entry that fails validation is deleted on the spot, so
     * this call also clears broken folders.
     */
    public static ArrayList<HideFileBean> queryRestoreFiles(String accountName) {
        File restoreFolder = new File(getRestoreFolderPath(accountName));
        ArrayList<HideFileBean> hideFileBeans = new ArrayList<>();
        if (restoreFolder.exists() && restoreFolder.isDirectory()) {
            File[] files = restoreFolder.listFiles();
            if (files == null) return hideFileBeans;
            for (File hideFolder : files) {
                HideFileBean fileBean = localFileToHideFileBean(accountName, true, hideFolder, null);
                if (fileBean == null) {
                    deleteFiles(hideFolder);
                } else {
                    hideFileBeans.add(fileBean);
                }
            }
        }
        return hideFileBeans;
    }

    /**
     * Upload entries are read with queryFileId true, so fileId and albumId from info are filled
     * in.
     */
    public static ArrayList<HideFileBean> queryUploadFiles(String accountName) {
        return queryFile(accountName, new File(getUploadFolderPath(accountName)), true);
    }

    /**
     * Reuses an existing folder, so a repeated uuid writes its files into the same folder and
     * replaces them.
     */
    private static File createHideFolder(File folder, String uuid) {
        File hideFolder = new File(folder, uuid);
        if (!hideFolder.exists()) {
            hideFolder.mkdirs();
        }
        return hideFolder;
    }

    /**
     * Writes the encrypted JSON that localFileToHideFileBean requires: uuid, name, time and type
     * always. When inAlbum is true it adds fileId if that is non-empty, otherwise albumId; with
     * inAlbum false neither id is stored. An existing info file is overwritten.
     */
    public static File createInfoFile(File hideFolder, String uuid, String name, long time, boolean isVideo, boolean inAlbum, String albumId,
                                      String fileId) throws IOException {
        LynxLog.d("jdoe","createInfoFile 1：");
        File infoFile = new File(hideFolder, INFO);
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", uuid);
            json.put("name", name);
            json.put("time", time);
            json.put("type", isVideo ? typeVideo : typeImage);
            if (inAlbum) {
                if (!TextUtils.isEmpty(fileId)) {
                    json.put("fileId", fileId);
                } else {
                    json.put("albumId", albumId);
                }
            }
        } catch (JSONException e) {
            throw new IOException("createInfoFile JSON Error");
        }
        // A JSON failure becomes IOException before anything is written; closing the cipher stream
        // in finally completes the encrypted output.
        OutputStream out = null;
        try {
            out = getCipherOutputStream(new FileOutputStream(infoFile));
            out.write(json.toString().getBytes());
        } finally {
            closeSilently(out);
        }
        return infoFile;
    }


    /**
     * Order matters: info first, then for videos the thumb, the encrypted front and finally org,
     * because encryptVideoOrgFile zeroes as many org bytes as videoFront holds. Any IOException
     * deletes the whole hide folder and returns false. A failed video thumbnail does not, since
     * createVideoThumb catches its own exceptions. inAlbum also lets a video source be moved by
     * rename instead of copied.
     */
    public static boolean importFile(SystemFile systemFile, boolean isVideo, String dirPath,
                                     String uuid, long modifiedTime, boolean inAlbum, String albumId, FileUtils.Cancelable cancelable) {
        String path = systemFile.getPath();
        File hideFolder = createHideFolder(new File(dirPath), uuid);
        try {
            createInfoFile(hideFolder, uuid, new File(path).getName(), modifiedTime, isVideo, inAlbum, albumId, null);
            if (isVideo) {
                createVideoThumb(hideFolder, systemFile);
                createVideoFrontFile(hideFolder, systemFile);
                createVideoOrgFile(hideFolder, systemFile, inAlbum, cancelable);
            } else {
                createImageOrgFile(hideFolder, systemFile, cancelable);
            }
            return true;
        } catch (IOException e) {
            deleteFiles(hideFolder);
            return false;
        }
    }

    //inner
    private static AlbumBean fakeFolderToAlbumBean(String accountName, File albumFolder) {
        // albumId is set to the folder's absolute path, which deleteFakeAlbum and queryFakeFile
        // use as a path. A decoded name that is not valid JSON leaves name and creation time
        // unset. Counts and cover are set only when the album holds at least one valid file.
        AlbumBean albumBean = new AlbumBean();
        albumBean.setAccountName(accountName);
        albumBean.setAlbumId(albumFolder.getAbsolutePath());
        try {
            JSONObject json = new JSONObject(decodeString(albumFolder.getName()));
            albumBean.setAlbumName(json.getString("n"));
            albumBean.setCreateTime(json.getLong("t"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AlbumViewHelper albumViewHelper = queryFakeFileForAlbum(accountName, albumFolder.getAbsolutePath());
        int totalFiles = albumViewHelper.imageCount + albumViewHelper.videoCount;
        if (totalFiles > 0) {
            albumBean.setFileHideBean(albumViewHelper.thumbBean);
            albumBean.setLocalImageCount(albumViewHelper.imageCount);
            albumBean.setLocalVideoCount(albumViewHelper.videoCount);
        }
        return albumBean;
    }

    /**
     * Prefers the stored thumb; if it is missing or unreadable, the thumb is deleted and rebuilt
     * from org. A video's org is decrypted in place for the thumbnailer and then re-zeroed.
     * Returns null when org is gone or generation fails.
     */
    public static Bitmap readBitmap(HideFileBean hideFileBean) {
        File hideFolder = new File(hideFileBean.getPath());
        File thumb = getThumbFile(hideFolder);
        Bitmap thumbBitmap = null;
        if (thumb.exists()) {
            thumbBitmap = readThumbBitmap(thumb);
        }
        if (thumbBitmap == null) {
            deleteFiles(thumb);
            if (!getOrgFile(hideFolder).exists()) return thumbBitmap;
            if (hideFileBean.isVideo()) {
                // decryptVideoOrgFile leaves org as a complete plain video until
                // encryptVideoOrgFile runs again a few lines below.
                File f = decryptVideoOrgFile(hideFolder);
                if (f != null) {
                    thumbBitmap = createVideoThumb(hideFolder, f.getAbsolutePath());
                    encryptVideoOrgFile(hideFolder);
                }
            } else {
                thumbBitmap = createImageThumb(hideFolder);
            }
        }
        return thumbBitmap;
    }

    /**
     * Any decode or cipher exception yields null, which makes readBitmap delete and regenerate the
     * thumb.
     */
    private static Bitmap readThumbBitmap(File thumb) {
        Bitmap thumbBitmap = null;
        InputStream thumbInputStream = null;
        try {
            thumbInputStream = getCipherInputStream(new FileInputStream(thumb));
            thumbBitmap = BitmapFactory.decodeStream(thumbInputStream, null, null);
        } catch (Exception ignored) {
        } finally {
            closeSilently(thumbInputStream);
        }
        return thumbBitmap;
    }

    /**
     * Takes the thumbnail from AndroidQUtil for the system file and stores it as quality-100 JPEG
     * through the cipher stream. On an exception the partial thumb is deleted and null returned;
     * exceptions are caught here, so importFile carries on without a thumb.
     */
    private static Bitmap createVideoThumb(File hideFolder, SystemFile systemFile) {
        Bitmap thumbBitmap = null;
        File thumb = FileOperation.getThumbFile(hideFolder);
        OutputStream thumbOutputStream = null;
        try {
            thumbBitmap = AndroidQUtil.getThumbnail(systemFile);
            if (thumbBitmap == null) {
                return null;
            }
            thumbOutputStream = FileOperation.getCipherOutputStream(new FileOutputStream(thumb));
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbOutputStream);
        } catch (Exception e1) {
            thumbBitmap = null;
            deleteFiles(thumb);
        } finally {
            closeSilently(thumbOutputStream);
        }
        return thumbBitmap;
    }

    /**
     * Public variant working from encoded image bytes; it creates the hide folder if needed, so it
     * can run before any other file exists.
     */
    public static Bitmap createImageThumb(File hideFolder, byte[] data) {
        if (!hideFolder.exists()) {
            hideFolder.mkdirs();
        }
        Bitmap thumbBitmap = null;
        File thumb = getThumbFile(hideFolder);
        OutputStream thumbOutputStream = null;
        try {
            thumbBitmap = BitmapManager.createImageThumbnail(data);
            if (thumbBitmap == null) {
                return null;
            }
            thumbOutputStream = getCipherOutputStream(new FileOutputStream(thumb));
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbOutputStream);
        } catch (Exception e1) {
            thumbBitmap = null;
            deleteFiles(thumb);
        } finally {
            closeSilently(thumbOutputStream);
        }
        return thumbBitmap;
    }

    /**
     * Rebuilds a thumb from the hide folder's own org; BitmapManager.createHideImageThumbnail is
     * given the path of the encrypted org file.
     */
    private static Bitmap createImageThumb(File hideFolder) {
        Bitmap thumbBitmap = null;
        File thumb = FileOperation.getThumbFile(hideFolder);
        String path = FileOperation.getOrgFile(hideFolder).getAbsolutePath();
        OutputStream thumbOutputStream = null;
        try {
            thumbBitmap = BitmapManager.createHideImageThumbnail(path);
            if (thumbBitmap == null) {
                return null;
            }
            thumbOutputStream = FileOperation.getCipherOutputStream(new FileOutputStream(thumb));
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbOutputStream);
        } catch (Exception e1) {
            thumbBitmap = null;
            deleteFiles(thumb);
        } finally {
            closeSilently(thumbOutputStream);
        }
        return thumbBitmap;
    }

    //inner
    private static File createVideoFrontFile(File hideFolder, SystemFile systemFile) throws IOException {
        // videoFront holds the encrypted first 1 MiB (1024 * 1024 bytes) of the video, or the
        // whole video if it is shorter. CTR mode without padding keeps ciphertext the same length
        // as plaintext, so videoFront.length() equals the prefix later zeroed in org.
        File videoFront = getVideoFrontFile(hideFolder);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = AndroidQUtil.getInputStream(systemFile);
            out = FileOperation.getCipherOutputStream(new FileOutputStream(videoFront));
            // nBytes caps the copy at the prefix, and no cancelable is passed for this short copy.
            copyStream(in, out, 1024 * 1024, null);
        } finally {
            closeSilently(in);
            closeSilently(out);
        }
        return videoFront;
    }

    //inner
    private static File createVideoOrgFile(File hideFolder, SystemFile systemFile, boolean move, FileUtils.Cancelable cancelable) throws IOException {
        // With move true and a successful rename, the source file itself becomes org; otherwise
        // the source is copied. Either way encryptVideoOrgFile then zeroes the prefix held in
        // videoFront, so videoFront must already exist or nothing is zeroed.
        String path = systemFile.getPath();
        File from = new File(path);
        File videoOrg = getOrgFile(hideFolder);
        if (move && from.renameTo(videoOrg)) {
            encryptVideoOrgFile(hideFolder);
            return videoOrg;
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = AndroidQUtil.getInputStream(systemFile);
            out = new FileOutputStream(videoOrg);
            copyStream(in, out, -1, cancelable);
        } finally {
            closeSilently(in);
            closeSilently(out);
        }
        encryptVideoOrgFile(hideFolder);
        return videoOrg;
    }

    /**
     * Writes a plain copy while the hide folder stays unchanged; on IOException the target file is
     * deleted and false returned. Missing parent directories of the target are created first.
     */
    public static boolean exportFile(HideFileBean hideFileBean, File target, FileUtils.Cancelable cancelable) {
        File hideFolder = new File(hideFileBean.getPath());
        File parentFile = target.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            if (hideFileBean.isVideo()) {
                exportVideo(hideFolder, target, cancelable);
            } else {
                exportImage(hideFolder, target, cancelable);
            }
        } catch (IOException e) {
            deleteFiles(target);
            return false;
        }
        return true;
    }

    /**
     * From Android Q a copy for the phone's gallery goes through the media store; a share copy
     * stays a plain file in the app's share folder, where the share intent points.
     */
    private static boolean toMediaStore(File target) {
        // Decided by a path-prefix check; when the share folder is unavailable, every export on Q
        // and later uses the media store.
        String shareFolder = getShareFolderPath(LynxApplication.getApp());
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (shareFolder == null || !target.getAbsolutePath().startsWith(shareFolder));
    }

    /**
     * On the media-store path the target file itself is never created; only its name goes into
     * DISPLAY_NAME. A failed insert, null or IllegalArgumentException, becomes IOException so the
     * caller reports failure. Org is decrypted while streaming, so no plain copy is written inside
     * the hide folder.
     */
    private static void exportImage(File hideFolder, File target, FileUtils.Cancelable cancelable) throws IOException {
        ContentResolver contentResolver = LynxApplication.getApp().getContentResolver();
        Uri uri = null;
        if (toMediaStore(target)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, target.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            // RELATIVE_PATH puts the copy in DCIM/restore, the same folder getExportPath uses
            // below Q.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/restore");
            try {
                uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IllegalArgumentException ignored) {
            }
            if (uri == null) {
                throw new IOException();
            }
        }
        InputStream imgOrg = null;
        OutputStream outputStream = null;
        try {
            imgOrg = getCipherInputStream(new FileInputStream(getOrgFile(hideFolder)));
            if (uri != null) {
                outputStream = contentResolver.openOutputStream(uri);
            } else {
                outputStream = new FileOutputStream(target);
            }
            copyStream(imgOrg, outputStream, -1, cancelable);
        } finally {
            closeSilently(imgOrg);
            closeSilently(outputStream);
        }
    }

    /**
     * Rebuilds the plain video by writing the decrypted videoFront, then org from the offset equal
     * to videoFront's length, which skips the zeroed prefix. For a 5 MiB video that is 1 MiB from
     * the front file followed by the remaining 4 MiB of org.
     */
    private static void exportVideo(File hideFolder, File target, FileUtils.Cancelable cancelable) throws IOException {
        String newAlbumPath = target.getName();
        Uri uri = null;
        if (toMediaStore(target)) {
            ContentResolver contentResolver = LynxApplication.getApp().getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, newAlbumPath);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/restore");
            try {
                uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IllegalArgumentException ignored) {
            }
            if (uri == null) {
                throw new IOException();
            }
        }
        InputStream videoFront = null;
        InputStream videoOrg = null;
        OutputStream outputStream = null;
        File videoFrontFile = getVideoFrontFile(hideFolder);
        File videoOrgFile = getOrgFile(hideFolder);
        try {
            videoFront = getCipherInputStream(new FileInputStream(videoFrontFile));
            if (uri != null) {
                ContentResolver contentResolver = LynxApplication.getApp().getContentResolver();
                outputStream = contentResolver.openOutputStream(uri);
            } else {
                outputStream = new FileOutputStream(target);
            }
            copyStream(videoFront, outputStream, -1, cancelable);
            videoOrg = new FileInputStream(videoOrgFile);
            videoOrg.skip(videoFrontFile.length());
            copyStream(videoOrg, outputStream, -1, cancelable);
        } finally {
            closeSilently(videoFront);
            closeSilently(videoOrg);
            closeSilently(outputStream);
        }
    }

    /**
     * Without a fileId the upload folder is returned unchanged. With one, an existing upload
     * folder is moved to the cloud folder, and the cloud path is returned whether or not a move
     * happened.
     */
    public static File moveToRealFolder(HideFileBean hideFileBean) {
        File uploadFile = getUploadHideFolder(hideFileBean.getAccountName(), hideFileBean.getUuid());
        if (TextUtils.isEmpty(hideFileBean.getFileId())) {
            return uploadFile;
        }
        File cloudFile = getCloudHideFolder(hideFileBean.getAccountName(), hideFileBean.getFileId());
        if (uploadFile.exists()) {
            // The cloud root may not exist yet, and renameTo in uploadToCloud needs the parent
            // directory in place.
            if (!cloudFile.getParentFile().exists()) {
                cloudFile.getParentFile().mkdirs();
            }
            uploadToCloud(hideFileBean);
        }
        return cloudFile;
    }

    /**
     * Tries a whole-folder rename first. The per-file fallback runs only when that rename failed
     * and both folders already exist as directories. It then deletes the upload folder along with
     * any files that did not move.
     */
    public static void uploadToCloud(HideFileBean hideFileBean) {
        File uploadFile = getUploadHideFolder(hideFileBean.getAccountName(), hideFileBean.getUuid());
        File cloudFile = getCloudHideFolder(hideFileBean.getAccountName(), hideFileBean.getFileId());
        // if the folder can't be renamed as a whole, move its files one by one
        if (!uploadFile.renameTo(cloudFile) && uploadFile.exists() && uploadFile.isDirectory()
                && cloudFile.exists() && cloudFile.isDirectory()) {
            File[] files = uploadFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.renameTo(new File(cloudFile, file.getName()));
                }
                deleteFiles(uploadFile);
            }
        }
    }

    /**
     * Unlike exportFile, a video is moved out: org is decrypted in place and renamed to target, so
     * the hide folder loses its org. Images are copied exactly as exportImage does, including the
     * media-store path on Q and later.
     */
    public static boolean restoreFile(HideFileBean hideFileBean, File target, FileUtils.Cancelable cancelable) {
        File hideFolder = new File(hideFileBean.getPath());
        File parentFile = target.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            if (hideFileBean.isVideo()) {
                restoreVideo(hideFolder, target, cancelable);
            } else {
                exportImage(hideFolder, target, cancelable);
            }
        } catch (IOException e) {
            deleteFiles(target);
            return false;
        }
        return true;
    }

    /**
     * If either step fails, org is re-zeroed before the IOException so the hide folder keeps its
     * stored form; restoreFile then deletes the target.
     */
    private static void restoreVideo(File hideFolder, File target, FileUtils.Cancelable cancelable) throws IOException {
        if (decryptVideoOrgFile(hideFolder) == null) {
            encryptVideoOrgFile(hideFolder);
            throw new IOException();
        }
        if (!getOrgFile(hideFolder).renameTo(target)) {
            encryptVideoOrgFile(hideFolder);
            throw new IOException();
        }
    }

    /**
     * Overwrites the first bytes of org in place with the decrypted videoFront, making org a
     * complete plain video of unchanged length. Returns null when org is missing or on any
     * exception, in which case org may already be partly rewritten.
     */
    public static File decryptVideoOrgFile(File hideFolder) {
        File videoOrg = getOrgFile(hideFolder);
        if (!videoOrg.exists()) return null;
        File videoFront = getVideoFrontFile(hideFolder);
        RandomAccessFile out = null;
        InputStream in = null;
        int len = -1;
        try {
            in = getCipherInputStream(new FileInputStream(videoFront));
            out = new RandomAccessFile(videoOrg.getAbsolutePath(), "rw");
            out.seek(0);
            byte[] buff = new byte[1024 * 8];
            while (-1 != (len = in.read(buff))) {
                out.write(buff, 0, len);
            }
            return videoOrg;
        } catch (Exception e) {
            return null;
        } finally {
            closeSilently(in);
            closeSilently(out);
        }
    }

    /**
     * Zeroes the first videoFront.length() bytes of org in place; a 1,048,576-byte front zeroes
     * exactly that many bytes. Does nothing if org is missing, and a missing front has length 0,
     * so nothing is zeroed. Write errors are ignored.
     */
    public static void encryptVideoOrgFile(File hideFolder) {
        File videoOrg = getOrgFile(hideFolder);
        if (!videoOrg.exists()) return;
        File videoFront = getVideoFrontFile(hideFolder);
        // The int cast fits the 1 MiB cap used when the front is created.
        int length = (int) videoFront.length();
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(videoOrg.getAbsolutePath(), "rw");
            out.seek(0);
            out.write(new byte[length]);
        } catch (IOException e) {
        } finally {
            closeSilently(out);
        }
    }

    /**
     * Rewrites info with the new time; when isInAlbum is true, newFileId goes into fileId if
     * non-empty, otherwise albumPath goes into albumId. When isInAlbum is false, the folder is
     * also renamed to albumPath/uuid, so albumPath must then be a folder path. If info cannot be
     * written, nothing moves.
     */
    public static void moveFile(HideFileBean hideFileBean, boolean isInAlbum, String albumPath, String newFileId, long time) {
        File hideFolder = new File(hideFileBean.getPath());
        try {
            createInfoFile(hideFolder, hideFileBean.getUuid(), hideFileBean.getOriginalName(), time, hideFileBean.isVideo(),
                    isInAlbum , albumPath, newFileId);
        } catch (IOException ignored) {
            return;
        }
        if (!isInAlbum) {
            hideFolder.renameTo(new File(albumPath + SEP + hideFileBean.getUuid()));
        }
    }

    /**
     * albumId holds the album folder's absolute path, so each album is removed together with all
     * its files.
     */
    public static void deleteFakeAlbum(ArrayList<AlbumBean> albumBeans) {
        for (AlbumBean albumBean : albumBeans) {
            deleteFiles(new File(albumBean.getAlbumId()));
        }
    }

    /**
     * originalName is the old album folder path. The creation time is read back from it so the new
     * encoded name keeps it, and the rename carries all files along.
     */
    public static void editFakeAlbum(String originalName, String accountName, String editedName) {
        File oldFolder = new File(originalName);
        AlbumBean oldAlbumBean = fakeFolderToAlbumBean(accountName, oldFolder);
        File editFolder = new File(createFakeAlbumFolderPath(accountName, editedName, oldAlbumBean.getCreateTime()));
        oldFolder.renameTo(editFolder);
    }


    /**
     * Each downloadTo step returns early when its output already exists, so downloadToOrgFile can
     * resume after a partial run; a failed step deletes its partial output.
     */
    private static boolean downloadToImageOrg(File hideFolder, String originalPath, FileUtils.Cancelable cancelable) {
        File hideFolderOrg = getOrgFile(hideFolder);
        if (hideFolderOrg.exists()) {
            return true;
        }
        try {
            createImageOrgFile(hideFolder, originalPath, cancelable);
        } catch (IOException e) {
            deleteFiles(hideFolderOrg);
            return false;
        }
        return true;
    }

    /**
     * Passes move true, so the download file is renamed into org when possible before the front
     * prefix is zeroed.
     */
    private static boolean downloadToVideoOrg(File hideFolder, String originalPath, FileUtils.Cancelable cancelable) {
        File videoOrg = getOrgFile(hideFolder);
        if (videoOrg.exists()) {
            return true;
        }
        try {
            createVideoOrgFile(hideFolder, originalPath, true, cancelable);
        } catch (IOException e) {
            deleteFiles(videoOrg);
            return false;
        }
        return true;
    }

    /**
     * Called before downloadToVideoOrg in downloadToOrgFile, because zeroing org depends on
     * videoFront's length.
     */
    private static boolean downloadToVideoFront(File hideFolder, String originalPath) {
        File videoFront = getVideoFrontFile(hideFolder);
        if (videoFront.exists()) {
            return true;
        }
        try {
            if (!videoFront.exists()) {
                createVideoFrontFile(hideFolder, originalPath);
            }
        } catch (IOException e) {
            deleteFiles(videoFront);
            return false;
        }
        return true;
    }

    /**
     * Encrypts a plain file into org from byte 0; this is the image path for downloaded files.
     */
    private static File createImageOrgFile(File hideFolder, String originalPath, FileUtils.Cancelable cancelable) throws IOException {
        File from = new File(originalPath);
        File imgOrg = getOrgFile(hideFolder);
        FileInputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = getCipherOutputStream(new FileOutputStream(imgOrg));
            copyStream(in, out, -1, cancelable);
        } finally {
            closeSilently(in);
            closeSilently(out);
        }
        return imgOrg;
    }

    /**
     * A null stream from AndroidQUtil is treated as a failure and raised as IOException.
     */
    private static File createImageOrgFile(File hideFolder, SystemFile systemFile, FileUtils.Cancelable cancelable) throws IOException {
        File imgOrg = getOrgFile(hideFolder);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = AndroidQUtil.getInputStream(systemFile);
            if (in != null) {
                out = getCipherOutputStream(new FileOutputStream(imgOrg));
                copyStream(in, out, -1, cancelable);
            } else {
                throw new IOException();
            }
        } finally {
            closeSilently(in);
            closeSilently(out);
        }
        return imgOrg;
    }

    /**
     * Same steps as the SystemFile variant, but reads the source by path.
     */
    private static File createVideoOrgFile(File hideFolder, String originalPath, boolean move, FileUtils.Cancelable cancelable) throws IOException {
        File from = new File(originalPath);
        File videoOrg = getOrgFile(hideFolder);
        if (move && from.renameTo(videoOrg)) {
            encryptVideoOrgFile(hideFolder);
        } else {
            FileInputStream in = null;
            FileOutputStream out = null;
            try {
                in = new FileInputStream(from);
                out = new FileOutputStream(videoOrg);
                copyStream(in, out, -1, cancelable);
            } finally {
                closeSilently(in);
                closeSilently(out);
            }
            encryptVideoOrgFile(hideFolder);
        }
        return videoOrg;
    }

    /**
     * Same encrypted 1 MiB prefix as the SystemFile variant, read from a path.
     */
    private static File createVideoFrontFile(File hideFolder, String originalPath) throws IOException {
        File from = new File(originalPath);
        File videoFront = getVideoFrontFile(hideFolder);
        FileInputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = getCipherOutputStream(new FileOutputStream(videoFront));
            copyStream(in, out, 1024 * 1024, null);
        } finally {
            closeSilently(in);
            closeSilently(out);
        }
        return videoFront;
    }

    /**
     * Turns a finished download into a stored item. It writes info if missing; for a video it then
     * builds the thumb (errors ignored), front and org, and for an image an encrypted org. Finally
     * it removes the download. Returns false at the first failed step, leaving completed outputs
     * in place for a retry.
     */
    public static boolean downloadToOrgFile(HideFileBean taskBean, FileUtils.Cancelable cancelable) {
        File hideFolder = new File(taskBean.getPath());
        if (!downloadToInfoFile(taskBean, hideFolder)) {
            return false;
        }
        File download = getDownloadFile(hideFolder);
        if (taskBean.isVideo()) {
            try {
                createVideoThumb(hideFolder, download.getAbsolutePath());
            } catch (Throwable ignored) {
            }
            if (!downloadToVideoFront(hideFolder, download.getAbsolutePath())) {
                return false;
            }
            if (!downloadToVideoOrg(hideFolder, download.getAbsolutePath(), cancelable)) {
                return false;
            }
        } else {
            if (!downloadToImageOrg(hideFolder, download.getAbsolutePath(), cancelable)) {
                return false;
            }
        }
        // After a video is moved by rename the download no longer exists and this does nothing;
        // for images it removes the plain download.
        deleteFiles(download);
        return true;
    }

    /**
     * Writes info with inAlbum true, so the bean's fileId is stored when present and its albumId
     * otherwise.
     */
    private static boolean downloadToInfoFile(HideFileBean taskBean, File hideFolder) {
        File info = new File(hideFolder, INFO);
        if (info.exists()) {
            return true;
        }
        if (!info.exists()) {
            try {
                createInfoFile(hideFolder,
                        taskBean.getUuid(), taskBean.getOriginalName(), taskBean.getChangeTime(),
                        taskBean.isVideo(), true, taskBean.getAlbumId(), taskBean.getFileId());
            } catch (IOException e) {
                deleteFiles(info);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the thumb from a plain video file by path; it is used on the download file and on a
     * temporarily decrypted org.
     */
    private static Bitmap createVideoThumb(File hideFolder, String originalPath) {
        Bitmap thumbBitmap;
        File thumb = FileOperation.getThumbFile(hideFolder);
        OutputStream thumbOutputStream = null;
        try {
            thumbBitmap = BitmapManager.createVideoThumbnail(originalPath);
            if (thumbBitmap == null) {
                return null;
            }
            thumbOutputStream = FileOperation.getCipherOutputStream(new FileOutputStream(thumb));
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbOutputStream);
        } catch (Exception e1) {
            thumbBitmap = null;
            deleteFiles(thumb);
        } finally {
            closeSilently(thumbOutputStream);
        }
        return thumbBitmap;
    }

    /**
     * Decrypts the first three bytes of org and compares them with the GIF signature; any read or
     * cipher exception gives false. Only image org files are encrypted from byte 0.
     */
    public static boolean isGif(File hideFolder) {
        File videoOrg = getOrgFile(hideFolder);
        if (!videoOrg.exists()) return false;
        String fileName = videoOrg.getAbsolutePath();
        InputStream inputStream = null;
        try {
            inputStream = getCipherInputStream(new FileInputStream(fileName));
            byte[] b = new byte[3];
            if (inputStream.read(b) != 3)
                return false;
            if (!new String(b).equals("GIF"))
                return false;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeSilently(inputStream);
        }
    }

    /**
     * Lists valid hide folders in filesFolder and skips invalid ones without deleting them;
     * queryFileId decides whether fileId and albumId are read from info.
     */
    public static ArrayList<HideFileBean> queryFile(String accountName, File filesFolder, boolean queryFileId) {
        ArrayList<HideFileBean> hideFileBeans = new ArrayList<>();
        if (!filesFolder.exists() || !filesFolder.isDirectory()) {
            return hideFileBeans;
        }
        File[] files = filesFolder.listFiles();
        if (files == null) return hideFileBeans;
        for (File hideFolder : files) {
            HideFileBean fileBack = localFileToHideFileBean(accountName, queryFileId, hideFolder, null);
            if (fileBack != null) {
                hideFileBeans.add(fileBack);
            }
        }
        return hideFileBeans;
    }

    /**
     * Checks in order that the folder exists, org exists, info exists and parses, the folder name
     * equals the uuid in info and, for videos, that videoFront exists; any failure returns null.
     * Size is org's length, which under CTR equals the plain length for images too. A non-empty
     * albumId argument replaces any albumId read from info.
     */
    private static HideFileBean localFileToHideFileBean(String accountName, boolean queryFileId, File hideFolder, String albumId) {
        HideFileBean fileBean = new HideFileBean();
        if (!hideFolder.exists() || !hideFolder.isDirectory()) {
            return null;
        }
        File org = getOrgFile(hideFolder);
        if (!org.exists()) {
            return null;
        }
        File info = new File(hideFolder, INFO);
        if (!info.exists()) {
            return null;
        }
        if (!readInfoFile(fileBean, info, queryFileId)) {
            return null;
        }
        String uuid = hideFolder.getName();
        if (!uuid.equals(fileBean.getUuid())) {
            return null;
        }
        if (fileBean.isVideo()) {
            File videoFront = getVideoFrontFile(hideFolder);
            if (!videoFront.exists()) {
                return null;
            }
        }
        fileBean.setAccountName(accountName);
        fileBean.setPath(hideFolder.getAbsolutePath());
        fileBean.setSize(org.length());
        if (!TextUtils.isEmpty(albumId)) {
            fileBean.setAlbumId(albumId);
        }
        return fileBean;
    }

    /**
     * Reads the whole encrypted info into memory and parses it. uuid, name, time and type are
     * required, and a missing one throws, so the method returns false. fileId and albumId are
     * optional: isNull is true for an absent key, and both are read only when needFileId is true.
     */
    private static boolean readInfoFile(HideFileBean hideFileBean, File infoFile, boolean needFileId) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = getCipherInputStream(new FileInputStream(infoFile));
            outputStream = new ByteArrayOutputStream();
            copyStream(inputStream, outputStream, -1, null);
            JSONObject json = new JSONObject(new String(outputStream.toByteArray()));
            hideFileBean.setUuid(json.getString("uuid"));
            hideFileBean.setOriginalName(json.getString("name"));
            hideFileBean.setChangeTime(json.getLong("time"));
            hideFileBean.setVideo(json.getString("type").equals(typeVideo));
            if (needFileId) {
                if (!json.isNull("fileId")) {
                    hideFileBean.setFileId(json.getString("fileId"));
                }
                if (!json.isNull("albumId")) {
                    hideFileBean.setAlbumId(json.getString("albumId"));
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            closeSilently(inputStream);
            closeSilently(outputStream);
        }
        return true;
    }

    /**
     * Streams the plain video without writing it to disk: the decrypted front followed by org from
     * the front's length onward. The caller must close the returned stream; returns null on
     * IOException, for example when either file is missing.
     */
    public static InputStream getVideoInputStream(File hideFolder) {
        File videoFront = getVideoFrontFile(hideFolder);
        File videoOrg = getOrgFile(hideFolder);
        InputStream in = null;
        InputStream inputStream = null;
        try {
            in = getCipherInputStream(new FileInputStream(videoFront));
            inputStream = new FileInputStream(videoOrg);
            inputStream.skip(videoFront.length());
            return new SequenceInputStream(in, inputStream);
        } catch (IOException e) {
            closeSilently(in);
            closeSilently(inputStream);
        }
        return null;
    }

    /**
     * AES in CTR mode without padding from the BC provider, with ValueProvider's key bytes used as
     * both key and IV. Every stream therefore starts from the same counter and must be read from
     * its first byte. If the cipher cannot be set up, the input is returned unwrapped and data is
     * read as stored.
     */
    public static InputStream getCipherInputStream(InputStream inputStream) {
        try {
            String keyValue = ValueProvider.getEncryptKey();
            byte[] raw = keyValue.getBytes();
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding", "BC");
            SecretKeySpec key = new SecretKeySpec(raw, "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(raw));

            return new CipherInputStream(inputStream, cipher);
        } catch (Exception e) {
            return inputStream;
        }
    }

    /**
     * Mirrors getCipherInputStream in ENCRYPT_MODE. The log records only the key size in bits,
     * e.g. 16 key bytes log 128. If setup fails, the raw stream is returned and data is written as
     * is.
     */
    public static OutputStream getCipherOutputStream(OutputStream outputStream) {
        try {
            String keyValue = ValueProvider.getEncryptKey();
            byte[] raw = keyValue.getBytes();
            int bL = raw.length * 8;
            if(bL==128){
                LynxLog.d("jdoe","getCipherOutputStream 1：128");
            }else if(bL==256){
                LynxLog.d("jdoe","getCipherOutputStream 1：256");
            }else{
                LynxLog.d("jdoe","getCipherOutputStream 1:"+bL);
            }
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding", "BC");
            SecretKeySpec key = new SecretKeySpec(raw, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(raw));

            return new CipherOutputStream(outputStream, cipher);
        } catch (Exception e) {
            e.printStackTrace();
            return outputStream;
        }
    }

    /**
     * Copies in 8 KiB reads. nBytes -1 copies everything; otherwise copying stops after exactly
     * nBytes or at end of input. With nBytes 1,048,576 and full reads, the 128th read reaches the
     * limit, writes its last 8192 bytes and breaks. Cancel is checked after each read and throws
     * IOException so callers delete partial output.
     */
    public static void copyStream(InputStream in, OutputStream out, long nBytes, FileUtils.Cancelable cancelable) throws IOException {
        byte[] buff = new byte[1024 * 8];
        long sumRead = 0;
        int len = -1;
        while (-1 != (len = in.read(buff))) {
            if (cancelable != null && cancelable.isCancel()) {
                throw new IOException();
            }
            if (nBytes == -1) {
                out.write(buff, 0, len);
            } else if (sumRead + len < nBytes) {
                out.write(buff, 0, len);
            } else {
                out.write(buff, 0, (int) (nBytes - sumRead));
                break;
            }
            sumRead += len;
        }
    }

    /**
     * Null is ignored and close errors are swallowed. For a CipherOutputStream, close is where the
     * cipher's final bytes are flushed, so the finally blocks must still call it on every path.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

}
