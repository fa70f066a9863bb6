/*
 * Extends StatusResponse with a TipInfo, so subclasses carry both status and tips.
 */
package com.dradavan.newlynx.net.bean;

public class StatusTipsResponse extends StatusResponse {
    private TipInfo tipsInfo;

    public TipInfo getTipsInfo() {
        return tipsInfo;
    }

    public void setTipsInfo(TipInfo tipsInfo) {
        this.tipsInfo = tipsInfo;
    }
}
