package com.applovin.mediation;

/**
 * Stand-in for the AppLovin MAX SDK (com.applovin), which no registry here serves:
 * why a load or display failed. The stand-in never fails.
 */
public interface MaxError {
}
