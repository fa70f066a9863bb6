/*
 * Sends the givespace command carrying only the user and software blocks, and reads just status
 * and tips from the reply into a GiveSpaceResponse.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.GiveSpaceResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import org.json.JSONObject;

public class GiveSpaceProtocol extends Protocol<GiveSpaceResponse> {

    public GiveSpaceProtocol(ProtocolObserver<GiveSpaceResponse> observer) {
        super(observer);
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("command", "givespace");
        writeUserInfo(jsonObject);
        writeSoftwareInfo(jsonObject);

        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        // A new response object is made on each parse, so values from an earlier reply are not
        // carried over.
        mResponse = new GiveSpaceResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
    }
}
