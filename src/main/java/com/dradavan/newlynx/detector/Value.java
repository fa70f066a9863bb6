/*
 * Holds shared compile-time constants: a logging switch and string identifiers for rewarded ad
 * units.
 */
package com.dradavan.newlynx.detector;

public class Value {
    /**
     * As a static final constant, any branch guarded by this false flag is skipped at compile
     * time.
     */
    public static final boolean printLog = false;


    public static final String ADMOB_REWARD_BREAK_ID    = "YOUR_ADMOB_REWARD_BREAK_ID";
    public static final String ADMOB_REWARD_CAMOUFLAGE_ID  = "YOUR_ADMOB_REWARD_CAMOUFLAGE_ID";
    public static final String ADMOB_REWARD_FAKE_ID  = "YOUR_ADMOB_REWARD_FAKE_ID";
    public static final String ADMOB_REWARD_TEST_ID = "ca-app-pub-3940256099942544/5224354917";

}
