/*
 * Kinds of request: ordinary calls, file uploads and file downloads.
 */
package com.dradavan.lynx.net.core;

public enum RequestType {
    NORMAL,UPLOAD,DOWNLOAD
}
