/*
 * Request outcomes; the upload callbacks skip the error state only on CANCEL.
 */
package com.dradavan.lynx.net.core;

public enum ResultCode {
    SUCCESS,
    FAILED,
    CANCEL
}
