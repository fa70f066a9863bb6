package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin), which no registry here serves:
 * a loaded ad.
 */
public interface MaxAd {
}
