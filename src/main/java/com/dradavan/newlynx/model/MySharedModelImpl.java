/*
 * Handles the user's shared albums: cancelling a share, listing shares, changing a share's expiry,
 * and checking an extract code before it is copied or shared. Each of the three network methods
 * sends a protocol through ProtocolManager.invoke. In the observer it first checks the ResultInfo
 * and then switches on the response status code, where 0 is success. Copy and share need no
 * network and only reject an empty or null code. The list position, the dialog and the
 * changed-code flag are passed through untouched to the matching callback.
 */
package com.dradavan.newlynx.model;

import android.text.TextUtils;

import com.dradavan.newlynx.net.CancelShareAlbumProtocol;
import com.dradavan.newlynx.net.ProtocolManager;
import com.dradavan.newlynx.net.QueryShareAlbumListProtocol;
import com.dradavan.newlynx.net.UpdateShareProtocol;
import com.dradavan.newlynx.net.bean.CancelShareAlbumResponse;
import com.dradavan.newlynx.net.bean.QueryShareAlbumListResponse;
import com.dradavan.newlynx.net.bean.ShareInfo;
import com.dradavan.newlynx.net.bean.UpdateShareResponse;
import com.dradavan.newlynx.net.core.ProtocolObservable;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.net.core.ResultCode;
import com.dradavan.newlynx.net.core.ResultInfo;
import com.dradavan.newlynx.util.Value;
import com.dradavan.newlynx.view.dialog.ChangeShareTimeDialog;

import java.util.ArrayList;

public class MySharedModelImpl implements IMySharedModel, Value {

    /**
     * 取消某一分享项
     *
     * @param extractCode     分享码
     * @param position        删除项的位置
     * @param onCancelSharedFinishedListener
     */
    @Override
    public void cancelShared(final String extractCode, final int position, boolean shareExtractCodeHasChanged, final onCancelSharedFinishedListener onCancelSharedFinishedListener) {
        // Two kinds of failure are reported differently here. A ResultInfo other than SUCCESS
        // calls onCancelSharedFailed. A delivered response with any status other than 0 or 999
        // calls onNetworkError.
        ProtocolManager.invoke(new CancelShareAlbumProtocol(extractCode,
                new ProtocolObserver<CancelShareAlbumResponse>() {
                    @Override
                    public void onPostExecute(ProtocolObservable observer, CancelShareAlbumResponse response, ResultInfo resultInfo) {
                        if (resultInfo.getCode() == ResultCode.SUCCESS) {
                            int statusCode = response.getStatusInfo().getStatusCode();
                            //操作成功
                            switch (statusCode) {
                                case 0:
                                    // position and shareExtractCodeHasChanged are returned as the
                                    // caller gave them; this method does not use them otherwise.
                                    onCancelSharedFinishedListener.onCancelSharedSuccess(position, shareExtractCodeHasChanged);
                                    break;
                                case 999:
                                    onCancelSharedFinishedListener.onTokenExpired();
                                    break;
                                //网络异常
                                default:
                                    onCancelSharedFinishedListener.onNetworkError();
                                    break;
                            }
                        } else {
                            onCancelSharedFinishedListener.onCancelSharedFailed();
                        }
                    }
                }));

    }

    /**
     * 复制按钮状态结果传递
     *
     * @param extractCode
     * @param onCopyExtractCodeFinishedListener
     */
    @Override
    public void copyExtractCode(String extractCode, onCopyExtractCodeFinishedListener onCopyExtractCodeFinishedListener) {
        // TextUtils.isEmpty is true for null as well as for a zero-length string, so a missing
        // code also takes the failure path.
        if (TextUtils.isEmpty(extractCode)) {
            onCopyExtractCodeFinishedListener.onCopyExtractCodeFailed();
        } else {
            onCopyExtractCodeFinishedListener.onCopyExtractCodeSuccess(extractCode);
        }
    }

    /**
     * 获取已分享的文件List
     *
     * @param onGetSharedListFinishedListener
     */
    @Override
    public void getSharedList(final onGetSharedListFinishedListener onGetSharedListFinishedListener) {
        ProtocolManager.invoke(new QueryShareAlbumListProtocol(
                new ProtocolObserver<QueryShareAlbumListResponse>() {
                    @Override
                    public void onPostExecute(ProtocolObservable observer, QueryShareAlbumListResponse response, ResultInfo resultInfo) {
                        if (resultInfo.getCode() == ResultCode.SUCCESS) {
                            int statusCode = response.getStatusInfo().getStatusCode();
                            // Statuses 15 to 20 each map to their own callback. Example: status 18
                            // calls onExtractCodeExpired, while an unlisted status such as 21
                            // falls through to onNetworkError.
                            switch (statusCode) {
                                case 0:
                                    // The list goes to the listener as the response returned it,
                                    // with no filtering here.
                                    ArrayList<ShareInfo> shareAlbumList = response.getShareAlbumList();
                                    onGetSharedListFinishedListener.onGetSharedListSuccess(shareAlbumList);
                                    break;
                                case 15:
                                    onGetSharedListFinishedListener.onRepeatShareAlbum();
                                    break;
                                case 16:
                                    onGetSharedListFinishedListener.onExtractOwnAlbum();
                                    break;
                                case 17:
                                    onGetSharedListFinishedListener.onExtractCodeNoExistent();
                                    break;
                                case 18:
                                    onGetSharedListFinishedListener.onExtractCodeExpired();
                                    break;
                                case 19:
                                    onGetSharedListFinishedListener.onSharedCodeCancel();
                                    break;
                                case 20:
                                    onGetSharedListFinishedListener.onQuerySharedAlbumSpaceInsufficient();
                                    break;
                                case 999:
                                    onGetSharedListFinishedListener.onTokenExpired();
                                    break;
                                default:
                                    onGetSharedListFinishedListener.onNetworkError();
                                    break;
                            }
                        } else {
                            onGetSharedListFinishedListener.onGetSharedListFailed();
                        }
                    }
                }));
    }

    /**
     * 分享按钮状态结果返回
     *
     * @param extractCode
     * @param shareLink
     * @param onShareExtractCodeFinishedListener
     */
    @Override
    public void shareExtractCode(String extractCode, String shareLink, onShareExtractCodeFinishedListener onShareExtractCodeFinishedListener) {
        // The same empty check as in copyExtractCode applies. shareLink is not checked and is
        // passed on as given.
        if (TextUtils.isEmpty(extractCode)) {
            onShareExtractCodeFinishedListener.onShareExtractCodeFailed();
        } else {
            onShareExtractCodeFinishedListener.onShareExtractCodeSuccess(extractCode, shareLink);
        }
    }

    /**
     * 更新分享的有效期
     *
     * @param extractCode
     * @param expireTime
     * @param changeShareTimeDialog
     * @param onUpdateSharedListener
     */
    @Override
    public void updateShared(final String extractCode, long expireTime, final ChangeShareTimeDialog changeShareTimeDialog, final boolean shareExtractCodeHasChanged, final onUpdateSharedFinishedListener onUpdateSharedListener) {
        // Unlike cancelShared, every outcome other than status 0 calls onUpdateSharedFailed with
        // the dialog. That includes a failed ResultInfo and status 999, which cancelShared treats
        // as an expired token.
        ProtocolManager.invoke(new UpdateShareProtocol(extractCode, expireTime,
                new ProtocolObserver<UpdateShareResponse>() {
                    @Override
                    public void onPostExecute(ProtocolObservable observer, UpdateShareResponse response, ResultInfo resultInfo) {
                        if (resultInfo.getCode() == ResultCode.SUCCESS) {
                            int statusCode = response.getStatusInfo().getStatusCode();
                            switch (statusCode) {
                                case 0:
                                    // The extract code, dialog and flag are echoed back from the
                                    // call; expireTime is not.
                                    onUpdateSharedListener.onUpdateSharedSuccess(extractCode, changeShareTimeDialog, shareExtractCodeHasChanged);
                                    break;
                                default:
                                    onUpdateSharedListener.onUpdateSharedFailed(changeShareTimeDialog);
                            }
                        } else {
                            onUpdateSharedListener.onUpdateSharedFailed(changeShareTimeDialog);
                        }
                    }
                }));
    }
}
