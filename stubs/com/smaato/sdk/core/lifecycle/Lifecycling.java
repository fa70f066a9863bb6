package com.smaato.sdk.core.lifecycle;

import android.app.Activity;

/** Stand-in for Smaato's lifecycle wrapper of an activity; the stand-in's loads need none. */
public final class Lifecycling {
    private Lifecycling() {
    }

    public static Lifecycling of(Activity activity) {
        return new Lifecycling();
    }
}
