/*
 * Application subclass that, once created, keeps itself as a process-wide instance, runs the app's
 * helper initializers and passes its context to the ad and analytics libraries. Static maps hold
 * ad objects and ad load states by string key, so any screen can reuse them. A static list tracks
 * live activities so that all of them can be finished together. getInstance returns null until
 * onCreate has called setInstance.
 */
package com.dradavan.lynx;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.easyxapp.CommonDefine;
import com.facebook.ads.i;
import com.facebook.n;
import com.google.android.gms.ads.formats.e;
import com.google.android.gms.ads.formats.f;
import com.google.android.gms.analytics.b;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dradavan.lynx.ad.AdLoadState;
import com.dradavan.lynx.manager.DataInitializer;
import com.dradavan.lynx.manager.SyncManager;
import com.dradavan.lynx.helper.SettingsHelper;
import com.dradavan.lynx.user.session.UserSession;
import com.dradavan.lynx.util.AppUtils;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.util.roundprogressbar.AdUnitIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LynxApplication extends Application {
	/**
	 * Holds each activity passed to addActivity until removeActivity is called; duplicates are
	 * kept, and remove drops only the first match.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();

	public static Map<String, i> nativeAds = new HashMap<String, i>();
	public static Map<String, com.google.android.gms.ads.formats.e> nativeFormAds = new HashMap<String, com.google.android.gms.ads.formats.e>();
	public static Map<String, f> nativeContentAds = new HashMap<String, f>();
	/**
	 * Per-key ad load state kept beside the three ad maps above; nothing in this class clears any
	 * of these maps.
	 */
	public static Map<String, AdLoadState> cachedItems = new HashMap<String, AdLoadState>();

	/**
	 * Built while the Application is constructed on the main thread, so work posted to it runs on
	 * the main looper.
	 */
	private final Handler handler = new Handler();
	private static LynxApplication instance = null;

	public static synchronized LynxApplication getInstance() {
		return instance;
	}

	/** 添加Activity到容器中 */
	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void setInstance(LynxApplication app) {
		instance = app;
	}

	/** 从容器中删除Activity */
	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 结束所有Activity */
	public static void finishActivities() {
		// Skips activities that are already finishing so finish() is not called twice; the list
		// itself is left as it is.
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	private void init() {
		AppUtils.init(this);
		SyncManager.init();
		DataInitializer.init();
		SettingsHelper.init();
		// Passes the app's log-enabled flag on to the library's log-printing switch.
		CommonDefine.changePrintLog(AppUtil.isLogEnabled());
		UserSession.init();

		com.google.android.gms.ads.i.a(this,
				AdUnitIds.APP_ID);
	}

	public Handler getHandler() {
		return handler;
	}

	synchronized public com.google.android.gms.analytics.e getTracker() {
		// A tracker for the fixed property id is fetched on every call, and then the same
		// analytics object gets a second call with this Application. The method is synchronized,
		// so two callers cannot interleave these steps.
		com.google.android.gms.analytics.e tracker = b.a(this).a("UA-00000000-1");
		b.a(this).a(this);
		return tracker;
	}

	public synchronized FirebaseAnalytics getFirebaseInstance() {
		return FirebaseAnalytics.getInstance(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before init(), so code run from init() already gets a non-null getInstance.
		setInstance(this);
		init();

		n.a(getApplicationContext());
		com.facebook.appevents.g.a(this);
	}
}
