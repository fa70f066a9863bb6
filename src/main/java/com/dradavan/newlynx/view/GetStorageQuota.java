/*
 * Fetches the user's info from the server and reports the storage quota to a listener. When the
 * protocol result is SUCCESS and the response status code is 0, it saves the invited flag and the
 * total and used storage for the user named in LynxPreferences, then calls
 * onGetStorageQuotaSuccess. A nonzero status or any other result code calls
 * onGetStorageQuotaFailed, and nothing is saved.
 */
package com.dradavan.newlynx.view;

import com.dradavan.newlynx.net.GetUserInfoProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.bean.GetUserInfoResponse;
import com.dradavan.newlynx.net.bean.UserInfo;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultCode;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.Value;

public class GetStorageQuota implements Value {
	interface getStorageQuotaFinishedListener {

		void onGetStorageQuotaSuccess(long total, long used);

		void onGetStorageQuotaFailed();
	}

	public void getStorageQuota(final getStorageQuotaFinishedListener listener) {
		ProtocolObserver<GetUserInfoResponse> observer = new ProtocolObserver<GetUserInfoResponse>() {
			@Override
			public void onPostExecute(ProtocolObservable observable,
									  GetUserInfoResponse response, ResultInfo result) {
				if (result.getCode() == ResultCode.SUCCESS) {
					// A transport-level success can still carry a nonzero server status, which
					// counts as a failure here.
					if (response.getStatusInfo().getStatusCode() != 0) {
						listener.onGetStorageQuotaFailed();
					} else {
						UserInfo userInfo = response.getUserInfo();
						long total = userInfo.getStorageTotal();
						long used = userInfo.getStorageUsed();
						UserDataHelper userDataHelper = UserDataHelper.getInstance();
						String preLoadPreferenceName = LynxPreferences.getInstance().getUserNamePreferences();
						// Both writes are keyed by the same preference user name and finish before
						// the listener is told.
						LynxPreferences.getInstance().setIsInvited(preLoadPreferenceName, response.isInvited());

						userDataHelper.updateStorage(preLoadPreferenceName,
								total,
								used);
						listener.onGetStorageQuotaSuccess(total, used);
					}
				} else {
					listener.onGetStorageQuotaFailed();
				}
			}
		};
		ProtocolManager.invoke(new GetUserInfoProtocol(observer));
	}
}
