/*
 * Shares one album by its id. getRequestJson sends a "share" command naming the album, and
 * parseJsonToBundle reads the resulting share code, url and remaining time, along with the status
 * and tips, into a ShareAlbumResponse.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.ShareAlbumResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import org.json.JSONObject;

/**
 * 分享相册接口
 */
public class ShareAlbumProtocol extends Protocol<ShareAlbumResponse> {

    private String mAlbumId;

    public ShareAlbumProtocol(String albumId, ProtocolObserver<ShareAlbumResponse> observer) {
        super(observer);
        this.mAlbumId = albumId;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", "share");
        writeUserInfo(jsonObject);
        jsonObject.put("galleryId", mAlbumId);
        writeSoftwareInfo(jsonObject);
        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new ShareAlbumResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        // The share fields come from the top level of the reply, not from a nested object. A
        // missing remainTime is passed 0 as its fallback.
        mResponse.setRemainTime(getJSONLong(jsonObject, "remainTime", 0));
        mResponse.setShareCode(getJSONString(jsonObject, "shareCode", null));
        mResponse.setUrl(getJSONString(jsonObject, "url", null));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
    }
}
