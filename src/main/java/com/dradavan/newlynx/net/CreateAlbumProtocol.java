/*
 * Sends the "creategallery" command with the new album name between the user and software info. It
 * reads the server's reply into a CreateAlbumResponse with status, the new album's id and name,
 * and tips.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.CreateAlbumResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import org.json.JSONObject;

public class CreateAlbumProtocol extends Protocol<CreateAlbumResponse> {

    private String mAlbumName;

    public CreateAlbumProtocol(String albumName,
            ProtocolObserver<CreateAlbumResponse> observer) {
        super(observer);
        mAlbumName = albumName;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject json = new JSONObject();

        json.put("command", "creategallery");
        writeUserInfo(json);
        json.put("galleryName", mAlbumName);
        writeSoftwareInfo(json);

        return json;
    }

    @Override
    protected void parseJsonToBundle(JSONObject json) {
        mResponse = new CreateAlbumResponse();
        mResponse.setStatusInfo(readStatusInfo(json));
        // A reply missing galleryId or galleryName leaves that field null rather than failing, so
        // callers must check status before using the id.
        mResponse.setAlbumId(Protocol.getJSONString(json, "galleryId", null));
        mResponse.setAlbumName(Protocol.getJSONString(json, "galleryName", null));
        mResponse.setTipsInfo(readTipsInfo(json));
    }

}
