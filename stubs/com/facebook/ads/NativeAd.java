package com.facebook.ads;

import standin.ads.Placeholder;

/**
 * Stand-in for the Meta Audience Network SDK (com.facebook.ads), which no registry here serves:
 * a native ad: the placeholder, whose only asset is the headline "Ad". The app has no request
 * that loads one.
 */
public class NativeAd {
    public String getAdHeadline() {
        return Placeholder.WORD;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }
}
