package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here serves:
 * the reward of a watched rewarded ad: one unit.
 */
public interface RewardItem {
    int getAmount();
}
