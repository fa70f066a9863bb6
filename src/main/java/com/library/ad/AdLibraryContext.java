package com.library.ad;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds the application context, the activity ad screens registered last (each calls initActivity
 * in onCreate) and the two AppLovin native layouts with their view ids.
 */
public class AdLibraryContext {
    private static Context sContext;
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);
    private static int[] sMediumMaxNativeAdViewBinder;
    private static int[] sSmallMaxNativeAdViewBinder;

    public static Context getInstance() {
        return sContext;
    }

    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Activity getActivity() {
        return sActivity.get();
    }

    public static void initActivity(Activity activity) {
        sActivity = new WeakReference<>(activity);
        if (sContext == null) {
            init(activity);
        }
    }

    /**
     * The medium native layout and, in order, its title, body, advertiser, icon, media container,
     * ad options and call-to-action view ids.
     */
    public static void setMediumMaxNativeAdViewBinder(int layoutId, int titleId, int bodyId, int advertiserId,
                                                 int iconId, int mediaId, int optionsId, int ctaId) {
        sMediumMaxNativeAdViewBinder = new int[]{layoutId, titleId, bodyId, advertiserId, iconId, mediaId, optionsId, ctaId};
    }

    /**
     * The small native layout, with its ids in the same order.
     */
    public static void setSmallMaxNativeAdViewBinder(int layoutId, int titleId, int bodyId, int advertiserId,
                                                  int iconId, int mediaId, int optionsId, int ctaId) {
        sSmallMaxNativeAdViewBinder = new int[]{layoutId, titleId, bodyId, advertiserId, iconId, mediaId, optionsId, ctaId};
    }

    /**
     * Null until setMediumMaxNativeAdViewBinder has run.
     */
    public static int[] getMediumMaxNativeAdViewBinder() {
        return sMediumMaxNativeAdViewBinder;
    }

    public static int[] getSmallMaxNativeAdViewBinder() {
        return sSmallMaxNativeAdViewBinder;
    }
}
