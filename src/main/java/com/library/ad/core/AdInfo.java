package com.library.ad.core;

/**
 * Describes the ad a request or event is about. adSyId and testType belong to a server strategy
 * this build has none of, so they are empty.
 */
public class AdInfo {
    private final String mAdSource;
    private final String mUnitId;
    private String mPlaceId = "";
    private int mAdType = -1;
    private int mPriority;

    AdInfo(String adSource, String unitId) {
        mAdSource = adSource;
        mUnitId = unitId;
    }

    void setPlace(String placeId, int adType, int priority) {
        mPlaceId = placeId;
        mAdType = adType;
        mPriority = priority;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    /**
     * 1 native, 2 banner, 3 interstitial, 4 rewarded video, 6 app open.
     */
    public int getAdType() {
        return mAdType;
    }

    public String getAdSource() {
        return mAdSource;
    }

    public String getUnitId() {
        return mUnitId;
    }

    public String getAdSyId() {
        return "";
    }

    public String getTestType() {
        return "";
    }

    public int getpriority() {
        return mPriority;
    }
}
