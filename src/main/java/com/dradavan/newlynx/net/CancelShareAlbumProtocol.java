/*
 * Sends the "cancelshare" command for one share code through the Protocol request and response
 * hooks. The request carries user info, the share code and software info. The reply is read into a
 * CancelShareAlbumResponse with status and tips.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.CancelShareAlbumResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import org.json.JSONObject;

public class CancelShareAlbumProtocol extends Protocol<CancelShareAlbumResponse> {

    private String mShareCode;

    public CancelShareAlbumProtocol(String shareCode,
            ProtocolObserver<CancelShareAlbumResponse> observer) {
        super(observer);
        mShareCode = shareCode;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("command", "cancelshare");
        writeUserInfo(json);
        json.put("shareCode", mShareCode);
        writeSoftwareInfo(json);

        return json;
    }

    @Override
    protected void parseJsonToBundle(JSONObject json) {
        mResponse = new CancelShareAlbumResponse();
        // Status and tips are read from the reply's top level; no other field of the reply is
        // kept.
        mResponse.setStatusInfo(readStatusInfo(json));
        mResponse.setTipsInfo(readTipsInfo(json));
    }

}
