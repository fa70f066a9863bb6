/*
 * Requests extra cloud space from the server. The request is queued on the SyncWork singleton and
 * runs through ProtocolManager.invokeSync, and a successful response posts onSuccess to the UI
 * handler. Server errors pass through this class's handleError, which records one status code in
 * preferences.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.GiveSpaceProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.bean.GiveSpaceResponse;
import com.dradavan.newlynx.net.bean.StatusInfo;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.util.ValueProvider;

public class GiveSpaceImpl extends ServerModel implements IGiveSpaceModel {
    @Override
    public void giveSpace(final GiveSpaceListener listener) {
        SyncWork.getInstance().add(new Runnable() {
            @Override
            public void run() {
                ProtocolManager.invokeSync(new GiveSpaceProtocol(
                        new ProtocolObserver<GiveSpaceResponse>() {
                            @Override
                            public void onPostExecute(ProtocolObservable protocolObservable,
                                                      GiveSpaceResponse giveSpaceResponse, ResultInfo resultInfo) {
                                if (isSuccess(giveSpaceResponse, resultInfo, listener)) {
                                    postSuccess(listener);
                                }
                            }
                        }));
            }
        });
    }

    @Override
    protected boolean handleError(StatusInfo statusInfo, ServerErrorListener listener) {
        // Status code 4 sets the isFirstImport preference to true. Every code returns false, and
        // the base class handler is not called here.
        switch (statusInfo.getStatusCode()) {
            case 4:
                LynxPreferences.getInstance().isFirstImport(true);
                break;
        }
        return false;
    }

    private void postSuccess(final GiveSpaceListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }
}
