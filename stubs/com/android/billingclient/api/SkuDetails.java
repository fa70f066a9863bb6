package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's SkuDetails, which the app uses as a type only. */
public class SkuDetails {
}
