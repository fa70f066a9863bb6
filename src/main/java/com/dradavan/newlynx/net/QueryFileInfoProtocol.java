/*
 * Asks the server about one file, identified by its MD5 and size, and reads back an upload size
 * for it. getRequestJson builds a "fileinfo" command from the user info, a one-entry files array
 * and the software info. parseJsonToBundle turns the reply into a QueryFileInfoResponse holding
 * the status, the upload size and the tips.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.QueryFileInfoResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询文件属性接口
 */
public class QueryFileInfoProtocol extends Protocol<QueryFileInfoResponse> {

    private String mMd5;
    private long mSize;

    public QueryFileInfoProtocol(String md5, long size, ProtocolObserver<QueryFileInfoResponse> observer) {
        super(observer);
        this.mMd5 = md5;
        this.mSize = size;
    }

    /**
     * Reads uploadSize from the first entry of the reply's files array. An empty array, or a first
     * entry that is not an object, yields 0.
     */
    private long readUploadSize(JSONObject jsonObject) {
        JSONArray fileArray = getJSONArray(jsonObject, "files", new JSONArray());
        if(fileArray.length() > 0) {
            try {
                return getJSONLong(fileArray.getJSONObject(0), "uploadSize", 0);
            } catch (JSONException e) {
                return 0;
            }
        }
        return 0;
    }

    private void writeFileInfo(JSONObject jsonObject) throws JSONException {
        JSONObject file = new JSONObject();
        // The digest is sent as "md5-" plus the hash, the same form that QueryFileListProtocol
        // strips from the digests it reads.
        file.put("digest", "md5-" + mMd5);
        file.put("size", mSize);
        JSONArray fileArray = new JSONArray();
        fileArray.put(file);
        jsonObject.put("files", fileArray);
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", "fileinfo");
        writeUserInfo(jsonObject);
        writeFileInfo(jsonObject);
        writeSoftwareInfo(jsonObject);
        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new QueryFileInfoResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setUploadSize(readUploadSize(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
    }
}
