/*
 * Requests an album share link, and extends an existing share's remaining time, through two
 * protocols run by ProtocolManager. shareAlbum checks the reply with ServerModel.isSuccess and
 * posts the link, share code and remaining time to the UI handler.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.ShareAlbumProtocol;
import com.dradavan.newlynx.net.UpdateShareProtocol;
import com.dradavan.newlynx.net.bean.ShareAlbumResponse;
import com.dradavan.newlynx.net.bean.UpdateShareResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultCode;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.ValueProvider;

public class ShareAlbumImpl extends ServerModel implements IShareAlbumModel {

    @Override
    public void shareAlbum(String albumId, final ShareAlbumListener listener) {
        ShareAlbumProtocol shareAlbumProtocol = new ShareAlbumProtocol(albumId, new ProtocolObserver<ShareAlbumResponse>() {
            @Override
            public void onPostExecute(ProtocolObservable observable, ShareAlbumResponse response, ResultInfo resultInfo) {
                if (isSuccess(response, resultInfo, listener)) {
                    // Reached only on status 0; isSuccess has already posted any error.
                    postSuccess(response.getUrl(), response.getShareCode(), response.getRemainTime(), listener);
                }
            }
        });

        ProtocolManager.invoke(shareAlbumProtocol);
    }

    /**
     * The values are captured as finals so the posted Runnable can report them on the handler's
     * thread.
     */
    private void postSuccess(final String url, final String shareCode, final long remainTime, final ShareAlbumListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(url, shareCode, remainTime);
            }
        });
    }

    @Override
    public void updateShared(String albumId, long remainTime, final UpdateSharedListener listener) {
        // Unlike shareAlbum, this skips isSuccess. Any non-zero status, including the token status
        // 999, and any transport failure all end in onUpdateSharedFailed. The listener is called
        // directly from onPostExecute rather than posted to the UI handler.
        UpdateShareProtocol shareUpdateProtocol = new UpdateShareProtocol(albumId, remainTime, new ProtocolObserver<UpdateShareResponse>() {

            @Override
            public void onPostExecute(ProtocolObservable observable, UpdateShareResponse response, ResultInfo code) {
                if (code.getCode() == ResultCode.SUCCESS) {
                    if (response.getStatusInfo().getStatusCode() != 0) {
                        listener.onUpdateSharedFailed();
                    } else {
                        listener.onUpdateSharedSuccess(response.getUrl(), response.getShareCode(), response.getRemainTime());
                    }
                } else {
                    listener.onUpdateSharedFailed();
                }
            }
        });
        ProtocolManager.invoke(shareUpdateProtocol);
    }
}
