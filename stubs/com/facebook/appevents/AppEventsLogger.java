package com.facebook.appevents;

import android.app.Application;

/** Stand-in for Facebook's app-events logger: accepts the app's activation and keeps nothing. */
public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
