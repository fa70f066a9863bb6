/*
 * Callback contract with one method, signalling that a login record is ready.
 */
package com.dradavan.newlynx.detector;

public interface ILoginRecordReadyListener {
    void OnLoginRecordReady();
}
