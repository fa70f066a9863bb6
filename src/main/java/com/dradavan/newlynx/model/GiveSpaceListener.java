/*
 * Success callback for a space grant, plus the server error callbacks.
 */
package com.dradavan.newlynx.model;

public interface GiveSpaceListener extends ServerErrorListener {
    void onSuccess();
}
