package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for Google's User Messaging Platform: the privacy options form is dismissed at once. */
public final class UserMessagingPlatform {
    public static void showPrivacyOptionsForm(Activity activity,
                                              final ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(null);
            }
        });
    }
}
