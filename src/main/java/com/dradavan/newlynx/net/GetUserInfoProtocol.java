/*
 * Sends the quota command with the user and software blocks and parses the reply into a
 * GetUserInfoResponse holding status, token and storage values, tips and the invited flag.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.GetUserInfoResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import org.json.JSONObject;

public class GetUserInfoProtocol extends Protocol<GetUserInfoResponse> {

    public GetUserInfoProtocol(ProtocolObserver<GetUserInfoResponse> observer) {
        super(observer);
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("command", "quota");
        writeUserInfo(jsonObject);
        writeSoftwareInfo(jsonObject);

        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new GetUserInfoResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setUserInfo(readUserInfo(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
        mResponse.setInvited(readIsInvited(jsonObject));
    }

    /**
     * Reads invited from the reply's userInfo block. If that block is absent, getJSONObject yields
     * null, the lookup fails inside getJSONBoolean and false comes back.
     */
    protected boolean readIsInvited(JSONObject jsonObject) {
        JSONObject object = getJSONObject(jsonObject, "userInfo", null);
        return getJSONBoolean(object, "invited", false);
    }
}
