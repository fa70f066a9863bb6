package com.smaato.sdk.nativead;

/** Stand-in for Smaato's native load error; the stand-in never fails a load. */
public class NativeAdError {
}
