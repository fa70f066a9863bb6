/*
 * Base for network models that turns a finished protocol call into a yes-or-no result and routes
 * each failure to a ServerErrorListener. Each failure callback that isSuccess issues is posted
 * through the UI handler, so listeners run on that handler's thread. The caller acts only on a
 * true return.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.bean.StatusInfo;
import com.dradavan.newlynx.net.bean.StatusResponse;
import com.dradavan.newlynx.net.core.ResultCode;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.ValueProvider;

public class ServerModel {

    private void postNetworkError(final ServerErrorListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onNetworkError();
            }
        });
    }

    private void postServerError(final String title, final String content, final ServerErrorListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onServerError(title, content);
            }
        });
    }

    private void postTokenError(final ServerErrorListener listener) {
        ValueProvider.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenError();
            }
        });
    }

    /**
     * Example: transport SUCCESS with status 999 posts onTokenError and returns false. Status 0
     * returns true with no callback. A non-SUCCESS transport code posts onNetworkError without
     * reading the response.
     */
    protected boolean isSuccess(StatusResponse response, ResultInfo resultInfo, ServerErrorListener listener) {
        if (resultInfo.getCode() == ResultCode.SUCCESS) {
            StatusInfo statusInfo = response.getStatusInfo();
            switch (statusInfo.getStatusCode()) {
                case 0:
                    return true;
                case 999:
                    postTokenError(listener);
                    break;
                default:
                    if (!handleError(statusInfo, listener)) {
                        postServerError(statusInfo.getMessageTitle(), statusInfo.getMessageContent(), listener);
                    }
                    break;
            }
        } else {
            postNetworkError(listener);
        }
        return false;
    }

    /**
     * Hook for subclasses: returning true means the status was handled, which suppresses the
     * generic server-error post.
     */
    protected boolean handleError(StatusInfo statusInfo, ServerErrorListener listener) {
        return false;
    }
}
