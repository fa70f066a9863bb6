package com.dradavan.newlynx;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.PermissionUtil;
import com.dradavan.newlynx.view.BaseActivity;

/**
 * Base of screens that need the camera. The vendor settings helpers are in BaseActivity.
 */
public class PermissionActivity extends BaseActivity {

    /**
     * true when the camera is denied and the user chose not to be asked again. Before the first
     * request the system gives no rationale either, which must not count as "never ask again".
     */
    public boolean isRejectNeverRemindCameraPermission() {
        return !PermissionUtil.checkCameraPermission()
                && !LynxPreferences.getInstance().isFirstRequestCameraPermission()
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
    }

    /**
     * The answer arrives in onRequestPermissionsResult with requestCode.
     */
    public void requestCameraPermission(int requestCode) {
        LynxPreferences.getInstance().setisFirstRequestCameraPermission(false);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
    }
}
