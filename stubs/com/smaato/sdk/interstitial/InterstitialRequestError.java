package com.smaato.sdk.interstitial;

/** Stand-in for Smaato's interstitial load error; the stand-in never fails a load. */
public class InterstitialRequestError {
}
