package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin), which no registry here serves:
 * the reward of a watched rewarded ad.
 */
public interface MaxReward {
    int getAmount();
}
