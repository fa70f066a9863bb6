/*
 * Forwards a purchase notice to the server with the googlenotice command and reads status and tips
 * back into a PurchaseNoticeResponse.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.PurchaseNoticeResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import org.json.JSONObject;

public class PurchaseNoticeProtocol extends Protocol<PurchaseNoticeResponse> {
    private String mGoogleNoticeJson;

    public PurchaseNoticeProtocol(String googleNoticeJson,
                                  ProtocolObserver<PurchaseNoticeResponse> observer) {
        super(observer);
        mGoogleNoticeJson = googleNoticeJson;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("command", "googlenotice");
        writeUserInfo(jsonObject);
        writeSoftwareInfo(jsonObject);
        // Sent as one string value, not a nested object, so the JSON text given at construction
        // reaches the server escaped as a string. A null value removes the key from the JSONObject
        // instead of sending it.
        jsonObject.put("googleNoticeJson", mGoogleNoticeJson);

        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new PurchaseNoticeResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
    }
}
