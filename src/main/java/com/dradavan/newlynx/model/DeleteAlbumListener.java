/*
 * Album deletion callback: success only, plus inherited server-error reporting.
 */
package com.dradavan.newlynx.model;

public interface DeleteAlbumListener extends ServerErrorListener {
    void onSuccess();
}
