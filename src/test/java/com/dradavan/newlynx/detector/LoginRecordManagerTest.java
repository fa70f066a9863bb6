/*
 * Exercises LoginRecordManager's login-record flow with a shadowed camera that answers every
 * capture with a small JPEG. setUp clears the manager and preference singletons, registers a front
 * camera, signs in alice, and wires a LoginSurfaceView and a counting ready listener to the
 * manager. Tests then create the surface and call record, showing when a record with a photo is
 * stored, how a "-1" sample request waits for the surface, and how the read state and deletion
 * work.
 */
package com.dradavan.newlynx.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.dradavan.newlynx.util.LynxPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginRecordManagerTest.PictureCamera.class)
public class LoginRecordManagerTest {

    /** The host's front camera: hands every capture a small JPEG. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An 8 by 8 bitmap compressed as JPEG at quality 90 gives a real image file that
            // getImageFromFile can decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The callback is called before takePicture returns, so the capture has finished by
            // the time record does.
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private LoginRecordManager lrm;
    private LoginSurfaceView surface;
    /**
     * Counts calls of the ready listener: each stored record should add exactly one.
     */
    private int ready;

    @Before
    public void setUp() throws Exception {
        // Both singletons keep state from earlier tests; nulling them makes getInstance build
        // fresh ones for this test's context.
        for (Field f : new Field[]{LoginRecordManager.class.getDeclaredField("mInstance"),
                LynxPreferences.class.getDeclaredField("mPreferences")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera 0 is registered as front-facing, so the manager finds a front camera to shoot
        // with.
        ShadowCamera.addCameraInfo(0, front);
        LynxPreferences.getInstance().setUserNamePreferences("alice");
        lrm = LoginRecordManager.getInstance();
        surface = new LoginSurfaceView(RuntimeEnvironment.getApplication());
        lrm.setSurfaceView(surface);
        lrm.addLoginRecordReadyListener(() -> ready++);
    }

    private void createSurface() {
        surface.surfaceCreated(surface.getSurfacrHolder());
        // Idling runs whatever the surface callback posts to the main looper before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsWithPhotoOnlyWhileEnabled() {
        createSurface();
        lrm.record("1234", true);
        // While recording is disabled, nothing is stored even though the surface exists.
        assertTrue(lrm.getRecords().isEmpty());

        lrm.setEnabled(true);
        lrm.record("1234", true);
        List<LoginRecord> records = lrm.getRecords();
        assertEquals(1, records.size());
        assertEquals("1234", records.get(0).getPassword());
        assertTrue(new File(records.get(0).getPath()).exists());
        assertNotNull(lrm.getImageFromFile(records.get(0).getPath()));
        // A new record counts as unread and fires the ready listener exactly once.
        assertEquals(1, lrm.getUnreadCount());
        assertEquals(1, ready);
    }

    @Test
    public void sampleWaitsForTheSurface() {
        lrm.setEnabled(true);
        // With no surface yet, the "-1" sample request stores nothing, and afterwards the
        // shot-sample flag for alice reads false.
        lrm.record("-1", true);
        assertTrue(lrm.getRecords().isEmpty());
        assertFalse(LynxPreferences.getInstance().isNeedShotSample("alice"));

        // Creating the surface takes the pending sample, so a record with a photo path appears
        // then.
        createSurface();
        assertEquals(1, lrm.getRecords().size());
        assertNotNull(lrm.getRecords().get(0).getPath());
        assertEquals(1, ready);
    }

    @Test
    public void markAllReadAndDelete() {
        lrm.setEnabled(true);
        createSurface();
        lrm.record("fingerprint", true);
        // Two records, both unread; marking them all read brings the count from 2 to 0.
        lrm.record("99", false);
        assertEquals(2, lrm.getUnreadCount());
        lrm.markAllRead();
        assertEquals(0, lrm.getUnreadCount());
        assertTrue(lrm.getRecords().get(0).isRead());

        LoginRecord withPhoto = lrm.getRecords().get(1);
        // The record at index 0 has no photo path; the one at index 1 has one, and deleting it
        // also removes its file.
        assertNull(lrm.getRecords().get(0).getPath());
        lrm.deleteRecord(withPhoto.getID());
        assertEquals(1, lrm.getRecords().size());
        assertFalse(new File(withPhoto.getPath()).exists());
    }
}
