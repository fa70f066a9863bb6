package com.library.ad.data.net.request;

/**
 * A request to the ad server: its fields are sent as JSON to getUrl.
 */
public abstract class BaseReq {
    public abstract String getUrl();

    /**
     * Whether the JSON body is sent gzip-compressed.
     */
    public boolean isZip() {
        return false;
    }
}
