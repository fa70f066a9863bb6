/*
 * Tests intrusion detection. It switches detection on, has wrong PINs on the PIN screen leave
 * records with a photo, and walks those records through the list, the detail pager and deletion.
 * The camera is the PictureCamera shadow from LoginRecordManagerTest. The preference singleton
 * outlives each test, so @Before sets the first-camera-request flag back to true.
 * switchOnWithTheAd is public and static so that other tests can turn detection on the same way.
 */
package com.dradavan.newlynx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.detector.LoginRecord;
import com.dradavan.newlynx.detector.LoginRecordManager;
import com.dradavan.newlynx.detector.LoginRecordManagerTest;
import com.dradavan.newlynx.detector.LoginSurfaceView;
import com.dradavan.newlynx.util.LynxPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginRecordManagerTest.PictureCamera.class)
public class IntrusionDetectionActivityTest {

    /** As on a fresh install the camera was never asked for: the preference singleton outlives each test of this class. */
    @Before
    public void neverAskedForTheCamera() {
        // With the flag true, opening the screen asks for the camera, which the second test counts
        // on.
        LynxPreferences.getInstance().setisFirstRequestCameraPermission(true);
    }

    /** Turns detection on as a non-member: the offer, the rewarded ad "11", closed after its reward. */
    public static Activity switchOnWithTheAd() {
        Activity screen = Host.start(new Intent(Host.app(), IntrusionDetectionActivity.class));
        // Host.tap stands for the user's own tap, which brings up the offer dialog.
        Host.tap(screen.findViewById(R.id.detect_switch));
        // The video option in the offer is the rewarded ad; the idle lets its result be posted.
        ShadowDialog.getLatestDialog().findViewById(R.id.show_video_rip).performClick();
        Host.idle();
        // Closing the dialog after the reward, then idling, leaves the screen with detection
        // switched on.
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle();
        return screen;
    }

    @Test
    public void wrongPinsLeaveRecordsToListPageAndDelete() {
        Host.firstRun("1234");
        // A front camera at index 0 gives the detector a camera to open on the PIN screen.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity screen = switchOnWithTheAd();
        // Switching on asked for a permission with request code 901, the same code the second test
        // sees; the grant follows it.
        assertEquals(901, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(LoginRecordManager.getInstance().isEnabled());

        // A launch from the launcher now shows the PIN screen, which carries the detector's
        // preview.
        Host.launch();
        Activity pin = Host.next();
        // The window gives the PIN screen's preview its surface; the camera shadow takes the photo.
        LoginSurfaceView preview = (LoginSurfaceView) ((ViewGroup) pin.findViewById(R.id.surface_view_container)).getChildAt(0);
        preview.surfaceCreated(preview.getSurfacrHolder());
        // Two wrong PINs, then the right one, which opens the album home.
        Host.typePin(pin, "5555");
        Host.typePin(pin, "6666");
        Host.typePin(pin, "1234");
        Activity album = Host.next();
        List<LoginRecord> records = LoginRecordManager.getInstance().getRecords();
        // The sample shot taken when detection was switched on comes last.
        assertEquals(3, records.size());
        assertEquals("6666", records.get(0).getPassword());
        assertTrue(new File(records.get(1).getPath()).exists());
        assertEquals(IntrusionDetectionActivity.SIMPLE_ERROR_PIN_CODE, records.get(2).getPassword());
        // Three unread records light the red point on the album home.
        assertEquals(3, LoginRecordManager.getInstance().getUnreadCount());
        assertEquals(View.VISIBLE, album.findViewById(R.id.detect_red_point).getVisibility());

        screen = Host.start(new Intent(Host.app(), IntrusionDetectionActivity.class));
        // Opening the record list marks every record read.
        assertEquals(0, LoginRecordManager.getInstance().getUnreadCount());
        RecyclerView list = screen.findViewById(R.id.record_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The second row opens the detail pager on the same index, page 1.
        list.getChildAt(1).performClick();
        Activity detail = Host.next();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());
        // Each delete is confirmed with btn_p. The count goes 3 to 2 to 1 to 0, and the detail
        // screen stays open until the last record is gone.
        detail.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        records = LoginRecordManager.getInstance().getRecords();
        // Removing index 1 leaves the newest record, "6666", still first.
        assertEquals("6666", records.get(0).getPassword());
        assertEquals(2, records.size());
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        assertEquals(1, LoginRecordManager.getInstance().getRecords().size());
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_p).performClick();
        assertTrue(detail.isFinishing());
    }

    /** The camera is asked for once; denied with "never ask again" (no rationale), coming back asks no more. */
    @Test
    public void cameraDeniedForGoodIsNotAskedAgain() {
        Host.firstRun("1234");
        Activity screen = Host.start(new Intent(Host.app(), IntrusionDetectionActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(901, asked.requestCode);
        // The flag is cleared once the camera has been asked for, so a return does not ask again.
        assertFalse(LynxPreferences.getInstance().isFirstRequestCameraPermission());
        Host.leaveAndReturn(screen);
        // assertSame proves no new request was made: the last request is still the first one.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }
}
