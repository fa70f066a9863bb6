/*
 * Passes each install referrer broadcast to three library referrer receivers in turn, then hands
 * the intent to DeepLinkHelper.
 */
package com.dradavan.newlynx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easyxapp.kr.receiver.KrReferrerReceiver;
import com.easyxapp.xp.receiver.XpReferrerReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.dradavan.newlynx.presenter.DeepLinkHelper;

public class InstallReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An exception in one receiver skips the ones after it, but onInstallReferrerReceive below still
		// runs.
		try {
			// Each library receiver is created new for every broadcast and gets the same context
			// and intent; an exception is swallowed without logging.
			new CampaignTrackingReceiver().onReceive(context, intent);
			new XpReferrerReceiver().onReceive(context, intent);
			new KrReferrerReceiver().onReceive(context, intent);
		} catch (Exception e) {
		}

		DeepLinkHelper.onInstallReferrerReceive(intent);
	}
}
