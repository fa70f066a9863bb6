/*
 * Requests the album behind a share code and turns the reply into a FetchShareAlbumResponse. The
 * base class calls getRequestJson to build the fetchsharegallery command from the user block, the
 * stored code and the software block. After the reply is inflated and parsed, it calls
 * parseJsonToBundle, which fills status, tips and the gallery details into mResponse.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.FetchShareAlbumResponse;
import com.dradavan.newlynx.net.bean.FetchShareInfo;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import org.json.JSONObject;

public class FetchShareAlbumProtocol extends Protocol<FetchShareAlbumResponse> {
    /**
     * Set only in the constructor and sent unchanged as shareCode.
     */
    private String mShareCode;

    public FetchShareAlbumProtocol(String shareCode,
                                   ProtocolObserver<FetchShareAlbumResponse> observer) {
        super(observer);
        mShareCode = shareCode;
    }

    /**
     * Always returns an object. When the gallery block is missing or not an object, no setter is
     * called. Inside the block, absent names give null strings and zero counts.
     */
    private FetchShareInfo readShareDetailInfo(JSONObject jsonObject) {
        JSONObject galleryObject = getJSONObject(jsonObject, "gallery", null);
        FetchShareInfo shareDetailInfo = new FetchShareInfo();
        if (galleryObject != null) {
            shareDetailInfo.setAlbumId(getJSONString(galleryObject, "galleryId", null));
            shareDetailInfo.setAlbumName(getJSONString(galleryObject, "galleryName", null));
            shareDetailInfo.setFileId(getJSONString(galleryObject, "fileId", null));
            shareDetailInfo.setImageCount(getJSONLong(galleryObject, "pictureNum", 0));
            shareDetailInfo.setVideoCount(getJSONLong(galleryObject, "videoNum", 0));
        }
        return shareDetailInfo;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", "fetchsharegallery");
        writeUserInfo(jsonObject);
        jsonObject.put("shareCode", mShareCode);
        writeSoftwareInfo(jsonObject);
        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new FetchShareAlbumResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
        mResponse.setFetchShareInfo(readShareDetailInfo(jsonObject));
    }
}
