/*
 * File deletion callback signalling completion, plus inherited server-error reporting.
 */
package com.dradavan.newlynx.model;

public interface DeleteFileListener extends ServerErrorListener {
    void onFinish();
}
