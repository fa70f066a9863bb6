/*
 * Wraps a list of ad data with an expiry timestamp and a display limit, counted through
 * increaseShowTimes.
 */
package com.library.ad.core;

import java.util.List;

public class AdResource<AdData> extends BaseResource<AdData> {

    private final long mExpireTime;
    private final int mMaxShowTimes;
    private int mShowTimes = 0;


    AdResource(List<AdData> dataList, long expireTime, int maxShowTimes) {
        super(dataList);
        mExpireTime = expireTime;
        mMaxShowTimes = maxShowTimes;
    }

    public int getShowTimes() {
        return mShowTimes;
    }

    public synchronized void increaseShowTimes() {
        mShowTimes++;
    }

    // A non-positive expire time or max show count means no limit
    @Override
    boolean isAvail() {
        // The expiry is compared with wall-clock milliseconds, so it is an absolute epoch time,
        // not a duration.
        boolean notExpired = mExpireTime > System.currentTimeMillis() || mExpireTime <= 0;
        // With a limit of 3, the third increase makes mShowTimes 3, and the resource becomes
        // unavailable.
        boolean underShowLimit = mShowTimes < mMaxShowTimes || mMaxShowTimes <= 0;
        return notExpired && underShowLimit;
    }
}
