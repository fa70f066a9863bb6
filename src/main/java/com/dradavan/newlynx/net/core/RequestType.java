/*
 * DOWNLOAD reads the response as a stream, and UPLOAD streams the request body.
 */
package com.dradavan.newlynx.net.core;

public enum RequestType {
    NORMAL,
    UPLOAD,
    DOWNLOAD;
}
