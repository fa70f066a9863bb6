/*
 * Changes how long an existing share stays valid. getRequestJson sends an "updateshare" command
 * with the share code and the new validTime. parseJsonToBundle reads back the share code, url and
 * remaining time along with the status.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.UpdateShareResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import org.json.JSONObject;

/**
 * 更新分享有效期接口
 */
public class UpdateShareProtocol extends Protocol<UpdateShareResponse> {

    private String mShareCode;
    private long mValidTime;

    public UpdateShareProtocol(String shareCode, long validTime, ProtocolObserver<UpdateShareResponse> observer) {
        super(observer);
        this.mShareCode = shareCode;
        this.mValidTime = validTime;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", "updateshare");
        writeUserInfo(jsonObject);
        jsonObject.put("shareCode", mShareCode);
        jsonObject.put("validTime", mValidTime);
        writeSoftwareInfo(jsonObject);
        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        // Unlike the other share replies here, no tips are read, so this class never sets the
        // response's tips info.
        mResponse = new UpdateShareResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setShareCode(getJSONString(jsonObject, "shareCode", null));
        mResponse.setUrl(getJSONString(jsonObject, "url", null));
        mResponse.setRemainTime(getJSONLong(jsonObject, "remainTime", 0));
    }
}
