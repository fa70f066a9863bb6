/*
 * Callbacks a screen implements to learn of fingerprint failure or success.
 */
package com.dradavan.newlynx.fingerprint;

public interface IFingerPrintView {
    void onFingerPrintFail();

    void onFingerPrintSuccess();
}
