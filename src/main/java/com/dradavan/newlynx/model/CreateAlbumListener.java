/*
 * Album creation callbacks: success, duplicate name, and inherited server-error reporting.
 */
package com.dradavan.newlynx.model;

public interface CreateAlbumListener extends ServerErrorListener {
    void onSuccess();

    void onDuplicateAlbumName();
}
