package com.safedk.android.utils;

/** Stand-in for SafeDK's instrumentation logger: accepts the line and keeps nothing. */
public class Logger {
    public static void d(String message) {
    }
}
