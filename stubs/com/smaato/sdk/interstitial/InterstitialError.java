package com.smaato.sdk.interstitial;

/** Stand-in for Smaato's interstitial display error; the stand-in never reports one. */
public class InterstitialError {
}
