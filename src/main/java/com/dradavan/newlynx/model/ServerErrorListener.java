/*
 * Callbacks ServerModel posts for server-message, network and token failures.
 */
package com.dradavan.newlynx.model;

public interface ServerErrorListener {

    void onServerError(String title, String content);

    void onNetworkError();

    void onTokenError();
}
