package com.google.android.gms.analytics;

import java.util.Map;

/** Stand-in for Universal Analytics' Tracker: accepts hits and keeps none. */
public class Tracker {
    public void setSampleRate(double sampleRate) {
    }

    public void send(Map<String, String> params) {
    }
}
