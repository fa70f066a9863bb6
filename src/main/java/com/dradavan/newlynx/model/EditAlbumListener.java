/*
 * Album rename callbacks: success, duplicate name, and inherited server-error reporting.
 */
package com.dradavan.newlynx.model;

public interface EditAlbumListener extends ServerErrorListener {
    void onSuccess();

    void onDuplicateAlbumName();
}
