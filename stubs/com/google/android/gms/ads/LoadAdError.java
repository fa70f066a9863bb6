package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here serves:
 * why a load failed. The stand-in never fails a load.
 */
public class LoadAdError {
}
