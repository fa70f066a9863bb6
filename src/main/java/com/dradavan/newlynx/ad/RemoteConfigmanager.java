/*
 * Fetches Firebase Remote Config and copies selected values into local preferences. It runs only
 * when a FirebaseApp exists, sets a one-hour minimum fetch interval and defaults from an XML
 * resource, then calls fetchAndActivate. When that task succeeds, three reward ad keys are stored
 * per user in LynxPreferences, but only if non-empty. The Openad string and the Ad boolean always
 * go to PreferencesHelper's default file, under their own parameter names as keys.
 */
package com.dradavan.newlynx.ad;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.boostbilling.LogUtil;
import com.dradavan.newlynx.util.LynxPreferences;

public class RemoteConfigmanager {

    private static final String TAG = "RemoteConfigmanager";
    /**
     * Each constant is both the remote parameter name and the local preference key.
     */
    public static final String AD_SW = "Ad";
    public static final String OPENM = "Openad";

    public static void init() {
        final FirebaseRemoteConfig remoteConfig ;
        // With no FirebaseApp, FirebaseRemoteConfig.getInstance would fail, so the whole fetch is
        // skipped.
        if (!FirebaseApp.getApps(LynxApplication.getApp()).isEmpty()) {
            try {
                remoteConfig = FirebaseRemoteConfig.getInstance();
                // 3600 seconds is one hour; a fetch within that window serves cached values.
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600)
                        .build();
                remoteConfig.setConfigSettingsAsync(configSettings);
                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
                // The listener runs later on the main thread; on a failed task nothing is written
                // and earlier values stay.
                remoteConfig.fetchAndActivate()
                        .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(@NonNull Task<Boolean> task) {
                                if (task.isSuccessful()) {
                                    String rewardBreakinAdmob = remoteConfig.getString("Reward_Breakin_Admob");
                                    String rewardFakeAdmob = remoteConfig.getString("Reward_Fake_Admob");
                                    String rewardCamouflagemode = remoteConfig.getString("Reward_Camouflagemode_Admob");
                                    String userName = LynxPreferences.getInstance().getUserNamePreferences();
                                    // getString returns an empty string for a missing key, so this
                                    // check keeps a previously stored key from being erased.
                                    if (!TextUtils.isEmpty(rewardBreakinAdmob)) {
                                        LynxPreferences.getInstance().setRewardedKeyBreakin(userName, rewardBreakinAdmob);
                                        LogUtil.d(TAG, "rewardBreakin_" + rewardBreakinAdmob);
                                    }
                                    if (!TextUtils.isEmpty(rewardFakeAdmob)) {
                                        LynxPreferences.getInstance().setRewardedKeyFake(userName, rewardFakeAdmob);
                                        LogUtil.d(TAG, "rewardFake_" + rewardFakeAdmob);
                                    }
                                    if (!TextUtils.isEmpty(rewardCamouflagemode)) {
                                        LynxPreferences.getInstance().setRewardedKeyCamouflage(userName, rewardCamouflagemode);
                                        LogUtil.d(TAG, "rewardCamouflagemode_" + rewardCamouflagemode);
                                    }
                                    // Written without an emptiness check, so a missing Openad
                                    // overwrites the stored value with an empty string; getBoolean
                                    // gives false when Ad is absent.
                                    PreferencesHelper.put(OPENM,remoteConfig.getString(OPENM));
                                    PreferencesHelper.put(AD_SW,remoteConfig.getBoolean(AD_SW));
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
