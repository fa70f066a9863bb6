/*
 * Outcomes of a give-space request, relayed by GiveSpacePresenter.
 */
package com.dradavan.newlynx.presenter;

public interface IGiveSpaceView {
    void onTokenError();

    void onGiveSpacesSuccess();

    void onGiveSpaceServerError(String errorMessage, String hadGetSpaceCount);

    void onGiveSpaceNetworkError();

}
