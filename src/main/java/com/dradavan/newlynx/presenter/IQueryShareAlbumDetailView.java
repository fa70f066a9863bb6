/*
 * Outcomes of querying a shared album's details, with separate callbacks for a rejected,
 * cancelled, missing or expired code.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.net.bean.ShareDetailInfo;

public interface IQueryShareAlbumDetailView {
    void onTokenError();

    void onNetworkError();

    void onRejectError();

    void onCodeCancelError();

    void onCodeNotExistError();

    void onExtractCodeExpired();

    void onCloudSpaceNotEnough();

    void onServerError(String errorMessage, String jsonData);

    void onSuccess(ShareDetailInfo shareDetailInfo);
}
