/*
 * Reports a completed album move; extends the shared server error listener.
 */
package com.dradavan.newlynx.model;

public interface MoveFileListener extends ServerErrorListener {
    void onSuccess();
}
