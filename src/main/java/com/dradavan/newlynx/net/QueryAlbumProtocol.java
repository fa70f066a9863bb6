/*
 * Fetches the user's album list with the gallerylist command and parses each entry into an
 * AlbumInfo. parseJsonToBundle fills status, the album list and tips into a QueryAlbumResponse.
 * readAlbumList walks the galleryList array, and readAlbumInfo maps one element's fields, using
 * defaults for anything missing.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.AlbumInfo;
import com.dradavan.newlynx.net.bean.QueryAlbumResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryAlbumProtocol extends Protocol<QueryAlbumResponse> {

    public QueryAlbumProtocol(ProtocolObserver<QueryAlbumResponse> observer) {
        super(observer);
    }

    /**
     * When a key is absent or cannot be coerced, times and counts default to 0 and ids and names
     * to null.
     */
    private AlbumInfo readAlbumInfo(JSONObject jsonObject) {
        AlbumInfo info = new AlbumInfo();
        info.setCreateTime(getJSONLong(jsonObject, "createTime", 0));
        info.setFileId(getJSONString(jsonObject, "fileId", null));
        info.setAlbumId(getJSONString(jsonObject, "galleryId", null));
        info.setAlbumName(getJSONString(jsonObject, "galleryName", null));
        info.setLastUpdateTime(getJSONLong(jsonObject, "lastUpdateTime", 0));
        info.setImageCount(getJSONInt(jsonObject, "pictureNum", 0));
        info.setVideoCount(getJSONInt(jsonObject, "videoNum", 0));
        return info;
    }

    /**
     * Returns an empty list when galleryList is absent or not an array. A non-object element ends
     * the loop, so for three entries where the second is a string, only the first album is
     * returned.
     */
    private ArrayList<AlbumInfo> readAlbumList(JSONObject jsonObject) {
        ArrayList<AlbumInfo> albumList = new ArrayList<AlbumInfo>();

        if (!jsonObject.has("galleryList")) {
            return albumList;
        }
        JSONArray array = getJSONArray(jsonObject, "galleryList", new JSONArray());
        try {
            for (int i = 0; i < array.length(); i++) {
                albumList.add(readAlbumInfo(array.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
        return albumList;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("command", "gallerylist");
        writeUserInfo(jsonObject);
        writeSoftwareInfo(jsonObject);

        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new QueryAlbumResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setAlbumList(readAlbumList(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
    }
}
