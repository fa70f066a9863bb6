/*
 * Broadcast receiver that asks SyncManager to sync whenever it gets a broadcast and a user id is
 * stored. Its static helpers check device conditions: whether Wi-Fi is the active network and
 * whether battery is high enough or charging. enableReceiver and disableReceiver switch this
 * receiver component on or off in the package manager, so that broadcasts start or stop reaching
 * it.
 */
package com.dradavan.lynx.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.dradavan.lynx.manager.SyncManager;
import com.dradavan.lynx.util.AppUtil;
import com.dradavan.lynx.view.BaseActivity;

public class PhoneStateReceiver extends BroadcastReceiver {
	public static boolean isReady() {
		return BaseActivity.isRunning();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no network, so the null check comes first; a
		// connection that is still connecting also counts.
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		return networkInfo != null
				&& networkInfo.isConnectedOrConnecting()
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void disableReceiver() {
		Context context = AppUtil.getContext();
		PackageManager pm = context.getPackageManager();
		ComponentName compName = new ComponentName(context,
				PhoneStateReceiver.class);
		// DONT_KILL_APP keeps the running process alive while the component state changes.
		pm.setComponentEnabledSetting(compName,
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	public static boolean hasEnoughBattery(Context context) {
		// Check whether device is being charged
		Intent intentBattery = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int status = intentBattery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
				|| status == BatteryManager.BATTERY_STATUS_FULL;

		// Get battery level
		int level = intentBattery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intentBattery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// For example, level 8 and scale 100 give 0.08, and exactly 10 of 100 gives 0.1; neither
		// passes the strict check unless charging or full. If both extras are missing they default
		// to -1, so the ratio is 1.0 and the result is true.
		float batteryPct = level / (float) scale;
		return isCharging || batteryPct > 0.1f;
	}

	public static void enableReceiver() {
		Context context = AppUtil.getContext();
		PackageManager pm = context.getPackageManager();
		ComponentName compName = new ComponentName(context,
				PhoneStateReceiver.class);
		pm.setComponentEnabledSetting(compName,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts are ignored until a user id is stored.
		if (!TextUtils.isEmpty(AppUtil.getUserId())) {
			SyncManager.getInstance().sync();
		}
	}
}
