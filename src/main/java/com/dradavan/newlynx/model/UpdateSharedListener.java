/*
 * Receives the renewed share link, code and remaining time, or a failure.
 */
package com.dradavan.newlynx.model;

public interface UpdateSharedListener {

    void onUpdateSharedSuccess(String url, String shareCode, long remainTime);

    void onUpdateSharedFailed();
}
