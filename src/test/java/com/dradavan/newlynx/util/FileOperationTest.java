/*
 * Exercises FileOperation's vault storage on Robolectric's cache directory. phoneFile writes input
 * bytes to a file and wraps it as a SystemFile. importFile then stores it under a named folder
 * inside "vault", and the test reads the stored bytes back, decrypting them independently of the
 * app. signIn must come first, because it decides which key import and query see. It stores the
 * current account name and, only when given a key, an AccountInfo carrying that key. Plain, video,
 * cancelled, failed-restore and fake-album cases all follow this set-up.
 */
package com.dradavan.newlynx.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.model.bean.SystemFile;
import com.dradavan.newlynx.user.db.AccountInfo;
import com.dradavan.newlynx.user.db.UserDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class FileOperationTest {
    /**
     * Exactly 16 bytes, so decrypt can use it directly as an AES-128 key and as the 16-byte CTR
     * counter block.
     */
    private static final String KEY = "k3y-of-16-bytes!";
    private final File cache = RuntimeEnvironment.getApplication().getCacheDir();
    /**
     * Each test passes its own folder name ("u1" to "u5") as importFile's fourth argument, and the
     * checks then open that folder under this root.
     */
    private final File vault = new File(cache, "vault");

    @Test
    public void importedImageIsEncryptedWithTheAccountKey() throws Exception {
        signIn("alice", KEY);
        byte[] photo = bytes(5000);
        assertTrue(FileOperation.importFile(phoneFile("a.jpg", photo, false), false, vault.getPath(), "u1", 7L, false, null, null));

        File folder = new File(vault, "u1");
        // The stored original must differ from the photo yet decrypt back to it, so importFile has
        // to encrypt the whole image with the account's key in the scheme decrypt mirrors.
        byte[] stored = Files.readAllBytes(FileOperation.getOrgFile(folder).toPath());
        assertFalse(Arrays.equals(photo, stored));
        assertArrayEquals(photo, decrypt(stored));
        // The info file must not hold the plain name. Yet queryFile still returns "a.jpg" and the
        // change time 7 given on import, so the name is kept there in another form.
        assertFalse(new String(Files.readAllBytes(new File(folder, FileOperation.INFO).toPath())).contains("a.jpg"));
        HideFileBean bean = FileOperation.queryFile("alice", vault, false).get(0);
        assertEquals("a.jpg", bean.getOriginalName());
        assertEquals(7L, bean.getChangeTime());
    }

    @Test
    public void importedVideoKeepsItsHeadEncryptedAndReadsBackWhole() throws Exception {
        signIn("alice", KEY);
        // 1,048,876 bytes, more than the 1,048,576-byte head that the front file is expected to
        // hold, so the clip also has a part beyond the head.
        byte[] clip = bytes(1024 * 1024 + 300);
        assertTrue(FileOperation.importFile(phoneFile("v.mp4", clip, true), true, vault.getPath(), "u2", 7L, true, "album", null));

        File folder = new File(vault, "u2");
        byte[] front = Files.readAllBytes(FileOperation.getVideoFrontFile(folder).toPath());
        byte[] org = Files.readAllBytes(FileOperation.getOrgFile(folder).toPath());
        assertEquals(1024 * 1024, front.length);
        assertArrayEquals(Arrays.copyOf(clip, front.length), decrypt(front));
        // In the org file the first 1,048,576 bytes are zeros. getVideoInputStream can only return
        // the whole clip by putting the decrypted front file back in front of the rest.
        assertArrayEquals(new byte[front.length], Arrays.copyOf(org, front.length));
        assertArrayEquals(clip, read(FileOperation.getVideoInputStream(folder)));
    }

    @Test
    public void withoutAnAccountKeyFilesAreStoredPlainAndStillRead() throws Exception {
        // A null key stores no account record, so "nobody" has no key and importFile keeps the
        // bytes unchanged, while queryFile still gives the original name.
        signIn("nobody", null);
        byte[] photo = bytes(3000);
        assertTrue(FileOperation.importFile(phoneFile("b.jpg", photo, false), false, vault.getPath(), "u3", 7L, false, null, null));

        assertArrayEquals(photo, Files.readAllBytes(FileOperation.getOrgFile(new File(vault, "u3")).toPath()));
        assertEquals("b.jpg", FileOperation.queryFile("nobody", vault, false).get(0).getOriginalName());
    }

    @Test
    public void cancelledImportLeavesNothingBehind() throws Exception {
        signIn("alice", KEY);
        // The last argument is a cancel check that answers true at once. importFile must then
        // return false and leave no u4 folder at all.
        assertFalse(FileOperation.importFile(phoneFile("c.jpg", bytes(20000), false), false, vault.getPath(), "u4", 7L, false, null,
                () -> true));
        assertFalse(new File(vault, "u4").exists());
    }

    @Test
    public void aVideoThatCannotBeDecryptedIsNotReportedRestored() throws Exception {
        signIn("alice", KEY);
        // Deleting the front file afterwards leaves the video with no encrypted head to decrypt.
        assertTrue(FileOperation.importFile(phoneFile("r.mp4", bytes(3000), true), true, vault.getPath(), "u5", 7L, true, "album", null));
        File folder = new File(vault, "u5");
        assertTrue(FileOperation.getVideoFrontFile(folder).delete());
        HideFileBean bean = new HideFileBean();
        bean.setPath(folder.getPath());
        bean.setVideo(true);

        // restoreFile must report failure and keep the org file, so the item's stored copy
        // survives the failed restore.
        assertFalse(FileOperation.restoreFile(bean, new File(cache, "restore/r.mp4"), null));
        assertTrue(FileOperation.getOrgFile(folder).exists());
    }

    @Test
    public void fakeAlbumNameIsHiddenInItsFolderNameAndRoundTrips() {
        signIn("alice", KEY);
        // A slash cannot be part of one folder name, so the album name has to be encoded into it.
        // The checks require "Trip" and "+" to be absent from the folder name while
        // queryFakeAlbums gives the exact name back.
        FileOperation.createFakeAlbum("alice", "Trip/ü+");

        AlbumBean album = FileOperation.queryFakeAlbums("alice").get(0);
        assertEquals("Trip/ü+", album.getAlbumName());
        String folderName = new File(album.getAlbumId()).getName();
        assertFalse(folderName.contains("Trip"));
        assertFalse(folderName.contains("+"));
        assertTrue(FileOperation.isDuplicateFakeAlbumName("alice", "Trip/ü+"));

        // Editing goes by album id, which is the folder path; the create time must be unchanged by
        // the rename.
        FileOperation.editFakeAlbum(album.getAlbumId(), "alice", "Home");
        AlbumBean renamed = FileOperation.queryFakeAlbums("alice").get(0);
        assertEquals("Home", renamed.getAlbumName());
        assertEquals(album.getCreateTime(), renamed.getCreateTime());
    }

    private static void signIn(String account, String key) {
        LynxPreferences.getInstance().setUserNamePreferences(account);
        if (key != null) {
            AccountInfo info = new AccountInfo();
            info.setUserName(account);
            info.setEncryKey(key);
            UserDataHelper.getInstance().insertUserInfo(info);
        }
    }

    private SystemFile phoneFile(String name, byte[] data, boolean video) throws IOException {
        File file = new File(cache, name);
        Files.write(file.toPath(), data);
        SystemFile systemFile = new SystemFile();
        systemFile.setPath(file.getPath());
        systemFile.setUri(Uri.fromFile(file));
        systemFile.setVideo(video);
        return systemFile;
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes the content of each size the same from run to run, so a
        // failure repeats with identical bytes.
        new Random(size).nextBytes(data);
        return data;
    }

    private static byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        // AES in CTR mode with no padding, using KEY's bytes as both key and initial counter
        // block. CTR keeps the length, so the decrypted array has the stored array's size.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(KEY.getBytes()));
        return cipher.doFinal(data);
    }

    private static byte[] read(InputStream in) throws IOException {
        // The try-with-resources closes the stream getVideoInputStream returned after it is read
        // to its end.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
