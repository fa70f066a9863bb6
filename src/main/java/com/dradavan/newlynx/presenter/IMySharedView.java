/*
 * Callbacks for a screen listing the user's own shares. They cover loading the list, cancelling a
 * share, changing a share's time through a ChangeShareTimeDialog, and extracting, sharing and
 * copying share codes. Network and token failures also arrive here. Each method reports one
 * outcome, so the screen reacts per case.
 */
package com.dradavan.newlynx.presenter;

import com.dradavan.newlynx.net.bean.ShareInfo;
import com.dradavan.newlynx.view.dialog.ChangeShareTimeDialog;

import java.util.ArrayList;

public interface IMySharedView {
    void setOnNetworkError();

    void setOnTokenExpired();

    void setOnGetSharedListSuccess(ArrayList<ShareInfo> shareInfos);

    void setOnGetSharedListFailed();

    void setOnCancelSharedSuccess(int position, boolean isAllCancel);

    void setOnCancelSharedFailed();

    /**
     * Both update results carry the ChangeShareTimeDialog, so the screen gets back the dialog tied
     * to the request.
     */
    void setOnUpdateSharedSuccess(String shareCode, ChangeShareTimeDialog changeShareTimeDialog, boolean isQuerySharedAlbumSpace);

    void setOnUpdateSharedFailed(ChangeShareTimeDialog changeShareTimeDialog);

    void setOnSharedCodeCancel();

    void setOnRepeatShareAlbum();

    void setOnQuerySharedAlbumSpaceInsufficient();

    void setOnExtractOwnAlbum();

    void setOnExtractCodeExpired();

    void setOnExtractCodeNoExistent();

    void setOnShareExtractCodeSuccess(String shareLink, String shareExtractCode);

    void setOnShareExtractCodeFailed();

    void setOnCopyExtractCodeSuccess(String code);

    void setOnCopyExtractCodeFailed();
}
