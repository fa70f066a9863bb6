/*
 * Lists the albums the current user has shared, with each share's code, link, times and fetch
 * count. getRequestJson sends a "sharelist" command carrying only user and software info.
 * parseJsonToBundle fills in the status, the share list and the tips, reading each entry of shares
 * into a ShareInfo.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.QueryShareAlbumListResponse;
import com.dradavan.newlynx.net.bean.ShareInfo;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询分享相册列表接口
 */
public class QueryShareAlbumListProtocol extends Protocol<QueryShareAlbumListResponse> {

    public QueryShareAlbumListProtocol(ProtocolObserver<QueryShareAlbumListResponse> observer) {
        super(observer);
    }

    /**
     * Maps one shares entry field by field, passing null as the fallback for strings and 0 for
     * numbers. The entry's fileId is stored as the thumbnail id.
     */
    private ShareInfo readShareAlbumInfo(JSONObject jsonObject) {
        ShareInfo info = new ShareInfo();
        info.setAlbumName(getJSONString(jsonObject, "galleryName", null));
        info.setShareCode(getJSONString(jsonObject, "shareCode", null));
        info.setThumbnailFileId(getJSONString(jsonObject, "fileId", null));
        info.setShareTime(getJSONLong(jsonObject, "shareTime", 0));
        info.setRemainTime(getJSONLong(jsonObject, "remainTime", 0));
        info.setFetchTimes(getJSONInt(jsonObject, "fetchTimes", 0));
        info.setUrl(getJSONString(jsonObject, "url", null));
        info.setExpireAtTime(getJSONLong(jsonObject, "expireAtTime", 0));
        return info;
    }

    private ArrayList<ShareInfo> readShareAlbumList(JSONObject jsonObject) {
        ArrayList<ShareInfo> list = new ArrayList<ShareInfo>();
        // A reply without shares gives an empty list. An entry that is not an object ends the
        // loop, keeping the shares read before it.
        if(!jsonObject.has("shares")) {
            return list;
        }
        JSONArray array = getJSONArray(jsonObject, "shares", new JSONArray());
        try {
            for(int i = 0; i < array.length(); i++) {
                list.add(readShareAlbumInfo(array.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", "sharelist");
        writeUserInfo(jsonObject);
        writeSoftwareInfo(jsonObject);
        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new QueryShareAlbumListResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setShareAlbumList(readShareAlbumList(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
    }
}
