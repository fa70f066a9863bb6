package com.dradavan.newlynx.util;

import android.Manifest;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * Permission groups, in the order PermissionUtil reads them by index.
 */
public class PermissionConstant {

    /**
     * Read first, then write. From Android 13 the media read permissions replace the storage ones.
     */
    public static List<String> storagePermissionList = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            : Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * Read, write, accounts.
     */
    public static List<String> contactsPermissionList = Arrays.asList(Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);

    /**
     * Media read, media write, media access.
     */
    public static List<String> mediaPermissionList = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.ACCESS_MEDIA_LOCATION)
            : Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_MEDIA_LOCATION);
}
