/*
 * Receives a new share's link, code and remaining time, plus ServerErrorListener failures.
 */
package com.dradavan.newlynx.model;

public interface ShareAlbumListener extends ServerErrorListener{

    void onSuccess(String url, String shareCode, long remainTime);
}
