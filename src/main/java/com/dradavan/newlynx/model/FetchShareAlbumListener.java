/*
 * Callbacks for fetching a shared album, added to the shared server error callbacks.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.bean.FetchShareInfo;

public interface FetchShareAlbumListener extends ServerErrorListener {
    void onSuccess(FetchShareInfo info);

    void onCloudSpaceNotEnough();
}
