/*
 * Callbacks for a share-code detail query: onSuccess with the details, or one of the five specific
 * failures posted by QueryShareAlbumDetailImpl.handleError.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.bean.ShareDetailInfo;

public interface QueryShareAlbumDetailListener extends ServerErrorListener {

    void onSuccess(ShareDetailInfo info);

    void onRejectError();

    void onCloudSpaceNotEnough();

    void onExtractCodeExpired();

    void onCodeNotExistError();

    void onCodeCancelError();
}
