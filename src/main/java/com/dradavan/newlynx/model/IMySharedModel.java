/*
 * Operations on the user's own shares: listing them, cancelling a share or changing its expiry,
 * and copying or sending its extract code. Each operation has its own nested listener. The list
 * listener has a separate callback for each kind of failure shown to the user.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.bean.ShareInfo;
import com.dradavan.newlynx.view.dialog.ChangeShareTimeDialog;

import java.util.ArrayList;

public interface IMySharedModel {

    void getSharedList(onGetSharedListFinishedListener listener);

    void cancelShared(String albumId, int p, boolean isShare,
                      onCancelSharedFinishedListener listener);

    /**
     * expiredTime is a long here, but onUpdateSharedSuccess receives the expiry as a String. Both
     * update callbacks also take a ChangeShareTimeDialog.
     */
    void updateShared(String albumId, long expiredTime, ChangeShareTimeDialog changeShareTimeDialog,
                      boolean isShare, onUpdateSharedFinishedListener listener);

    void copyExtractCode(String extractCode, onCopyExtractCodeFinishedListener listener);

    void shareExtractCode(String shareContent, String extractCode,
                          onShareExtractCodeFinishedListener listener);

    /**
     * Besides success and failure, this listener separates network, token, extract-code,
     * repeat-share and space errors.
     */
    interface onGetSharedListFinishedListener {
        void onSharedCodeCancel();

        void onQuerySharedAlbumSpaceInsufficient();

        void onGetSharedListSuccess(ArrayList<ShareInfo> shareInfos);

        void onGetSharedListFailed();

        void onNetworkError();

        void onTokenExpired();

        void onExtractOwnAlbum();

        void onRepeatShareAlbum();

        void onExtractCodeExpired();

        void onExtractCodeNoExistent();
    }

    /**
     * The success callback takes a position and an isShare flag of the same types as p and isShare
     * in cancelShared.
     */
    interface onCancelSharedFinishedListener {
        void onNetworkError();

        void onTokenExpired();

        void onCancelSharedSuccess(int position, boolean isShare);

        void onCancelSharedFailed();
    }

    interface onUpdateSharedFinishedListener {
        void onUpdateSharedSuccess(String expiredTime,
                                   ChangeShareTimeDialog changeShareTimeDialog, boolean isShare);
        void onUpdateSharedFailed(ChangeShareTimeDialog changeShareTimeDialog);
    }

    interface onCopyExtractCodeFinishedListener {
        void onCopyExtractCodeSuccess(String copyContent);

        void onCopyExtractCodeFailed();
    }

    interface onShareExtractCodeFinishedListener {
        void onShareExtractCodeSuccess(String shareContent, String extractCode);

        void onShareExtractCodeFailed();
    }
}
