/*
 * Callback that receives the TipInfo from a successful tips query; errors arrive through
 * ServerErrorListener.
 */
package com.dradavan.newlynx.model;

import com.dradavan.newlynx.net.bean.TipInfo;

public interface QueryTipsListener extends ServerErrorListener {
    void onSuccess(TipInfo tipInfo);
}
