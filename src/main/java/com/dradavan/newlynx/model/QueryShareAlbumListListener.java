/*
 * Callback that receives the share album list when the query succeeds; errors arrive through
 * ServerErrorListener.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.bean.ShareInfo;

import java.util.ArrayList;

public interface QueryShareAlbumListListener extends ServerErrorListener {

    void onSuccess(ArrayList<ShareInfo> shareInfoArrayList);
}
