package com.smaato.sdk.banner.widget;

/** Stand-in for Smaato's banner load error; the stand-in never fails a load. */
public class BannerError {
}
