/*
 * Looks up one shared album by its share code and reads its name, size, picture and video counts,
 * and file ids. getRequestJson sends a "singlesharegallery" command. parseJsonToBundle stores the
 * status and tips, then builds a ShareDetailInfo from the gallery object nested in the reply.
 */
package com.dradavan.newlynx.net;

import android.text.TextUtils;

import com.dradavan.newlynx.net.bean.QueryShareDetailResponse;
import com.dradavan.newlynx.net.bean.ShareDetailInfo;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询分享相册接口
 */
public class QueryShareAlbumDetailProtocol extends Protocol<QueryShareDetailResponse> {

    private String mShareCode;

    public QueryShareAlbumDetailProtocol(String shareCode, ProtocolObserver<QueryShareDetailResponse> observer) {
        super(observer);
        this.mShareCode = shareCode;
    }

    /**
     * Collects file ids from the fileIds array. A missing key gives an empty list, and a
     * JSONException ends the loop while keeping the ids gathered so far.
     */
    private ArrayList<String> readFileIdList(JSONObject jsonObject) {
        ArrayList<String> list = new ArrayList<String>();
        if(!jsonObject.has("fileIds")) {
            return list;
        }
        JSONArray array = getJSONArray(jsonObject, "fileIds", new JSONArray());
        try {
            for(int i = 0; i < array.length(); i++) {
                String fileId = array.getString(i);
                // Empty ids are dropped, so the list can be shorter than the array; for example,
                // ["a","","b"] gives two ids.
                if(!TextUtils.isEmpty(fileId)) {
                    list.add(fileId);
                }
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    private ShareDetailInfo readShareDetailInfo(JSONObject jsonObject) {
        ShareDetailInfo info = new ShareDetailInfo();
        JSONObject album = getJSONObject(jsonObject, "gallery", null);
        // Without a gallery object the info is still returned non-null, but none of its setters
        // are called.
        if(album != null) {
            info.setAlbumName(getJSONString(album, "galleryName", null));
            info.setAlbumSize(getJSONLong(album, "gallerySize", 0));
            info.setImageCount(getJSONLong(album, "pictureNum", 0));
            info.setVideoCount(getJSONLong(album, "videoNum", 0));
            info.setFileIdList(readFileIdList(album));
        }
        return info;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", "singlesharegallery");
        writeUserInfo(jsonObject);
        jsonObject.put("shareCode", mShareCode);
        writeSoftwareInfo(jsonObject);
        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new QueryShareDetailResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
        mResponse.setShareDetailInfo(readShareDetailInfo(jsonObject));
    }
}
