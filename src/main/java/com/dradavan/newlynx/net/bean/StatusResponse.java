/*
 * Root of the response classes shown: holds one StatusInfo, null until setStatusInfo is called.
 */
package com.dradavan.newlynx.net.bean;

public class StatusResponse {
    private StatusInfo statusInfo;

    public StatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(StatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}
