/*
 * Fetches tip messages for the current user. getRequestJson sends a "tips" command with only user
 * and software info, and parseJsonToBundle keeps the status and tips from the reply in a
 * QueryTipsResponse.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.QueryTipsResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import org.json.JSONObject;

/**
 * 查询提示信息接口
 */
public class QueryTipsProtocol extends Protocol<QueryTipsResponse> {

    public QueryTipsProtocol(ProtocolObserver<QueryTipsResponse> observer) {
        super(observer);
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", "tips");
        writeUserInfo(jsonObject);
        writeSoftwareInfo(jsonObject);
        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new QueryTipsResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
    }
}
