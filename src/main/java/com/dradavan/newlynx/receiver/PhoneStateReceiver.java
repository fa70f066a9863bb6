/*
 * Listens for phone-state broadcasts and, once an account is stored, tells the shared
 * UploadFilePresenter to re-check its conditions. The static helpers report whether the app is in
 * the foreground, whether the battery is charging or above ten percent, and whether Wi-Fi is the
 * active network. enable and disable switch the manifest-declared receiver on or off so that
 * broadcasts only arrive while wanted.
 */
package com.dradavan.newlynx.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import com.dradavan.newlynx.model.UploadFilePresenter;
import com.dradavan.newlynx.util.ValueProvider;
import com.dradavan.newlynx.view.BaseActivity;

public class PhoneStateReceiver extends BroadcastReceiver {

	/**
	 * Exposes the foreground state next to the battery and Wi-Fi checks, so callers can test every
	 * condition through one class.
	 */
	public static boolean activityPass() {
		return BaseActivity.isAppForeground();
	}

	public static boolean batteryOK(Context context) {
		Intent intent = null;
		IntentFilter ifilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// A null receiver registers nothing and just returns the sticky battery intent;
			// Android 13 and later also require an export flag.
			intent = context.registerReceiver(null, ifilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			intent = context.registerReceiver(null, ifilter);
		}
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
				status == BatteryManager.BATTERY_STATUS_FULL;

		if (isCharging) {
			return true;
		}

		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Level is scaled to a fraction: level 8 of scale 100 gives 0.08 and fails, level 11 gives
		// 0.11 and passes, and exactly 10% fails because the test is strict.
		float batteryPct = level / (float) scale;

		return batteryPct > 0.1f;
	}

	public static boolean isWiFiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// A network that is still connecting counts, but only a Wi-Fi type returns true, so mobile
		// data gives false.
		if ((networkInfo != null) &&
				(networkInfo.isConnectedOrConnecting())) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no account stored the broadcast is ignored.
		if (TextUtils.isEmpty(ValueProvider.getAccount())) {
			return;
		}

		UploadFilePresenter.getInstance().onPhoneStateChange();
	}

	public static void enable() {
		Context context = ValueProvider.getAppContext();
		ComponentName receiver = new ComponentName(context, PhoneStateReceiver.class);
		PackageManager pm = context.getPackageManager();

		// DONT_KILL_APP changes the component state without stopping the running process.
		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static void disable() {
		Context context = ValueProvider.getAppContext();
		ComponentName receiver = new ComponentName(context, PhoneStateReceiver.class);
		PackageManager pm = context.getPackageManager();

		pm.setComponentEnabledSetting(receiver,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

}
