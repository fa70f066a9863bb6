package com.library.ad.data.net;

import com.android.volley.Request;

/**
 * Reported instead of sending a request while there is no network.
 */
public class NoNetError extends Exception {
    public NoNetError(Request<?> request) {
        super("No network for " + request.getUrl());
    }
}
