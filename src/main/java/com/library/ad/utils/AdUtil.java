package com.library.ad.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.library.ad.AdLibraryContext;

public class AdUtil {
    /**
     * A place id whose loads are given up. Nothing in this build sets one.
     */
    public static String CANCELID = "";

    /**
     * False also before the library has a context.
     */
    public static boolean isNetworkAvailable() {
        Context context = AdLibraryContext.getInstance();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
