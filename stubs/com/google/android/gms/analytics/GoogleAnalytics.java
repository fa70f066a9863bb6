package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

/** Stand-in for Universal Analytics' GoogleAnalytics: hands out trackers that send nothing. */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    /**
     * Does nothing here; the real call enables automatic activity reports.
     */
    public void enableAutoActivityReports(Application application) {
    }
}
