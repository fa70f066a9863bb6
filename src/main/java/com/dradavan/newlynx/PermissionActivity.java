package com.dradavan.newlynx;

import android.Manifest;
import android.content.SharedPreferences;

import androidx.core.app.ActivityCompat;

import com.dradavan.newlynx.util.PermissionUtil;
import com.dradavan.newlynx.view.BaseActivity;

/**
 * Base of screens that need the camera. The vendor settings helpers are in BaseActivity.
 */
public class PermissionActivity extends BaseActivity {

    /**
     * Remembers that the camera was asked for: before the first request the system gives no
     * rationale either, which must not count as "never ask again".
     */
    private SharedPreferences getPermissionPreferences() {
        return getSharedPreferences("permission_requests", MODE_PRIVATE);
    }

    /**
     * true when the camera is denied and the user chose not to be asked again.
     */
    public boolean isRejectNeverRemindCameraPermission() {
        return !PermissionUtil.checkCameraPermission()
                && getPermissionPreferences().getBoolean(Manifest.permission.CAMERA, false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
    }

    /**
     * The answer arrives in onRequestPermissionsResult with requestCode.
     */
    public void requestCameraPermission(int requestCode) {
        getPermissionPreferences().edit().putBoolean(Manifest.permission.CAMERA, true).apply();
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
    }
}
