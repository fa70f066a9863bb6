/*
 * Reports whether runtime permissions are currently granted to the application context from
 * LynxApplication.getApp(), detects MIUI devices, and maps request codes to explanation strings.
 * The permission checks read permission names by index from the lists in PermissionConstant, so
 * they depend on the order of those lists. Storage and media checks change strategy at Android 11
 * (API 30), where all-files access replaces the separate permission grants. The methods keep no
 * state and can be called in any order.
 */
package com.dradavan.newlynx.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PermissionUtil {
    /**
     * Keys looked up in the system build.prop; isMIUI treats the presence of any one of them as
     * proof of MIUI.
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * Request codes for permission requests and their results; the 80x group gets an explanation
     * message from getRemindMessageResId, and the 90x camera group gets none.
     */
    public static final int From_PrivacySpace_Enter_Photos = 801;
    public static final int From_PrivacySpace_Enter_Videos = 802;
    public static final int From_PrivacySpace_BreakIn_Storage = 803;
    public static final int From_ShareActivity_Import = 804;
    public static final int From_PrivacySpace_Camera_Enter = 901;
    public static final int From_PrivacySpace_Camera_Record = 902;

    public static final int From_MemberAreaNewActivity_Camera_Enter = 903;
    public static final int From_MemberAreaNewActivity_Camera_Record = 904;

    /**
     * Maps a request code to the string resource for the permission explanation dialog: photos,
     * videos and import share one message, and break-in storage has its own. Any other code,
     * including 901 to 904, leaves resId at 0, so a result of 0 means there is no message.
     */
    public static int getRemindMessageResId(int mRequestCode) {
        int resId = 0;

        switch (mRequestCode) {
            case From_PrivacySpace_Enter_Photos:
                resId = R.string.request_photos_videos_permission_dialog_message;
                break;
            case From_PrivacySpace_Enter_Videos:
                resId = R.string.request_photos_videos_permission_dialog_message;
                break;
            case From_PrivacySpace_BreakIn_Storage:
                resId = R.string.request_break_in_permission_dialog_message;
                break;
            case From_ShareActivity_Import:
                resId = R.string.request_photos_videos_permission_dialog_message;
                break;
        }

        return resId;
    }

    /**
     * Returns true only when the manufacturer string is exactly "Xiaomi", matched
     * case-sensitively, and build.prop defines at least one of the three MIUI keys; any other
     * manufacturer returns false without reading the file.
     */
    public static boolean isMIUI() {
        try {
            String manufacturer = Build.MANUFACTURER;
            System.out.println("Build.MANUFACTURER = " + manufacturer);

            //这个字符串可以自己定义，例如判断华为就填写huawei,魅族就填写meizu
            if (manufacturer.equals("Xiaomi")) {
                System.out.println("this is a xiaomi device");
                Properties prop = new Properties();
                // Loads the build.prop file from the system root directory; if it cannot be opened
                // or read, the catch below returns false.
                prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
                return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                        || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                        || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean checkContactReadPermission()
    {
        // Reads the permission at index 0 of PermissionConstant.contactsPermissionList; the write
        // and account checks below use indexes 1 and 2, so these three methods rely on the order
        // of that list.
        int readContactResult = ContextCompat.checkSelfPermission(LynxApplication.getApp(), PermissionConstant.contactsPermissionList.get(0));

        return readContactResult == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkContactWritePermission()
    {
        int writeContactResult = ContextCompat.checkSelfPermission(LynxApplication.getApp(), PermissionConstant.contactsPermissionList.get(1));

        return writeContactResult == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkContactAccountPermission()
    {
        int contactAccountResult = ContextCompat.checkSelfPermission(LynxApplication.getApp(), PermissionConstant.contactsPermissionList.get(2));

        return contactAccountResult == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkCallLogReadPermission()
    {
        return false;
    }

    public static boolean checkCallLogWritePermission()
    {
        return false;
    }

    public static boolean checkStoragePermission(){
        // From API 30 on, the answer depends only on whether the app holds all-files access; the
        // individual grants below are not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        boolean pass;
        boolean readStoragePermission = ContextCompat.checkSelfPermission(LynxApplication.getApp(), PermissionConstant.storagePermissionList.get(0)) == PackageManager.PERMISSION_GRANTED;
        boolean writeStoragePermission = ContextCompat.checkSelfPermission(LynxApplication.getApp(), PermissionConstant.storagePermissionList.get(1)) == PackageManager.PERMISSION_GRANTED;

        // Below API 30 both the read entry and the write entry must be granted; either one alone
        // fails the check.
        pass = readStoragePermission && writeStoragePermission;

        return pass;
    }

    public static boolean checkMediaPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        boolean pass;
        boolean readMediaPermission = ContextCompat.checkSelfPermission(LynxApplication.getApp(), PermissionConstant.mediaPermissionList.get(0)) == PackageManager.PERMISSION_GRANTED;
        boolean writeMediaPermission = ContextCompat.checkSelfPermission(LynxApplication.getApp(), PermissionConstant.mediaPermissionList.get(1)) == PackageManager.PERMISSION_GRANTED;
        boolean mediaAccessPermission = ContextCompat.checkSelfPermission(LynxApplication.getApp(), PermissionConstant.mediaPermissionList.get(2)) == PackageManager.PERMISSION_GRANTED;

        // Unlike checkStoragePermission, any one granted entry among the first three of
        // mediaPermissionList passes the check below API 30.
        pass = readMediaPermission || writeMediaPermission || mediaAccessPermission;

        return pass;
    }

    public static boolean checkCameraPermission()
    {
        int cameraUsePermission = ContextCompat.checkSelfPermission(LynxApplication.getApp(), Manifest.permission.CAMERA);

        return cameraUsePermission == PackageManager.PERMISSION_GRANTED;
    }
}
