/*
 * Renames one album by sending the "renamegallery" command with the album id and the new name
 * between user and software info. Only the reply's status is read into an EditAlbumResponse.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.EditAlbumResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import org.json.JSONObject;

public class EditAlbumProtocol extends Protocol<EditAlbumResponse> {

    private String mAlbumId;
    private String mNewAlbumName;

    public EditAlbumProtocol(String albumId, String newAlbumName,
            ProtocolObserver<EditAlbumResponse> observer) {
        super(observer);
        mAlbumId = albumId;
        mNewAlbumName = newAlbumName;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject json = new JSONObject();

        json.put("command", "renamegallery");
        writeUserInfo(json);
        json.put("galleryId", mAlbumId);
        // The new name is sent as given, with no trimming or empty check here.
        json.put("newName", mNewAlbumName);
        writeSoftwareInfo(json);

        return json;
    }

    @Override
    protected void parseJsonToBundle(JSONObject json) {
        mResponse = new EditAlbumResponse();
        // Unlike the create and delete protocols, tips are not read, so the response's tips stay
        // unset.
        mResponse.setStatusInfo(readStatusInfo(json));
    }

}
