/*
 * Keeps a static reference to the running application and a shared list of open activities, and
 * sets up the app's services at startup. onCreate stores the instance with setApp before anything
 * else runs, because init and its callees read it back through getApp, which returns null until
 * then. init prepares storage, presenters, user data and remote config, then sets up ad
 * configuration only when the current process is the main one. After that, onCreate starts the
 * Facebook SDK and refreshes the installed list on a background thread.
 */
package com.dradavan.newlynx;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dradavan.newlynx.ad.GoogleAdLister;
import com.dradavan.newlynx.ad.RemoteConfigmanager;
import com.dradavan.newlynx.ad.config.AdConfigManager;
import com.dradavan.newlynx.model.RestoreFilePresenter;
import com.dradavan.newlynx.model.UploadFilePresenter;
import com.dradavan.newlynx.presenter.ShareFilePresenter;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.FileDB;
import com.dradavan.newlynx.util.ToolsMethod;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LynxApplication extends Application implements AudienceNetworkAds.InitListener {
    /**
     * 一个单例维持的application实例
     */
    private static LynxApplication mApp = null;

    /**
     * Filled by addActivity and emptied by removeActivity; finishAll walks it but does not remove
     * entries itself.
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    private static final String PROPERTY_ID = "UA-00000000-0";
    public static Map<String, GoogleAdLister> googleAdListerMap = new HashMap<String, GoogleAdLister>();
    public static Map<String, RewardedAd> rewardedAdMap = new HashMap<String, RewardedAd> ();

    public static void addActivity(Activity ac) {
        activities.add(ac);
    }

    /**
     * Skips activities already finishing, so calling it twice does not call finish again on the
     * same activity.
     */
    public static void finishAll() {
        for (Activity ac : activities) {
            if (!ac.isFinishing()) {
                ac.finish();
            }
        }
    }

    /**
     * 获得mApp实例
     */
    public static synchronized LynxApplication getApp() {
        return mApp;
    }

    /**
     * Finds this process by matching its pid against the running processes and returns null if
     * none matches; it needs getApp to be set already.
     */
    public static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) LynxApplication.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }

        return processName;
    }

    private void init() {
        FileDB.init(this);
        UploadFilePresenter.init();
        RestoreFilePresenter.init();
        ShareFilePresenter.clearShareFileCache();
        UserDataHelper.getInstance();
        RemoteConfigmanager.init();
        // The main process is named exactly like the package, so it passes; a process whose name
        // adds a suffix after the package name fails and skips ad setup.
        if (getPackageName().equals(getCurrentProcessName())) {
            initAd();
        }
    }

    private void initAd() {
        AdConfigManager.init(this);
    }

    public static void removeActivity(Activity ac) {
        activities.remove(ac);
    }

    /**
     * 设置当前的application实例
     */
    public static synchronized void setApp(LynxApplication application) {
        mApp = application;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the Application, which
     * is the main thread.
     */
    private final Handler uiHandler = new Handler();

    public synchronized FirebaseAnalytics getFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(this);
    }
    /**
     * Each call makes a new Tracker and turns on automatic activity reports again.
     */
    synchronized public Tracker getTracker() {
        Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
        GoogleAnalytics.getInstance(this).enableAutoActivityReports(this);
        return tracker;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/dradavan/newlynx/LynxApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        // Must come before init, since RemoteConfigmanager.init and PreferencesHelper read the
        // instance through getApp.
        setApp(this);
        MultiDex.install(this);
        init();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        // Runs the installed-list update off the main thread; shutdown lets the queued task finish
        // but accepts no new ones.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                ToolsMethod.updateInstalledList(getApp().getApplicationContext());

            }
        });
        executor.shutdown();

    }

    /**
     * Audience Network init results are received here and ignored.
     */
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult audienceNetworkAdsInitResult) {
    }
}
