/*
 * Fetches tips from the server in a SyncWork task that runs the protocol with invokeSync. When
 * isSuccess accepts the response, its TipInfo is posted to onSuccess through the UI handler.
 * Failures go to the inherited ServerModel handling with the same listener.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.QueryTipsProtocol;
import com.dradavan.newlynx.net.bean.QueryTipsResponse;
import com.dradavan.newlynx.net.bean.TipInfo;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.ValueProvider;

public class QueryTipsImpl extends ServerModel implements IQueryTipsModel {
    @Override
    public void queryTips(final QueryTipsListener listener) {
        // The protocol is built inside the task, so nothing is created or sent until SyncWork runs
        // the task.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                QueryTipsProtocol protocol = new QueryTipsProtocol(new ProtocolObserver<QueryTipsResponse>() {
                    @Override
                    public void onPostExecute(ProtocolObservable observable, QueryTipsResponse result, ResultInfo resultInfo) {
                        if (isSuccess(result, resultInfo, listener)) {
                            postSuccess(result.getTipsInfo(), listener);
                        }
                    }
                });
                ProtocolManager.invokeSync(protocol);
            }
        };
        SyncWork.getInstance().add(runnable);
    }

    private void postSuccess(final TipInfo info, final QueryTipsListener listener) {
        // Posting moves onSuccess onto the UI handler's thread instead of the SyncWork thread.
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(info);
            }
        });
    }
}
