/*
 * Fetches every file of one album and turns each entry of the reply into a HideFileBean. The
 * constructor reads the account name from ValueProvider once, and readFileInfo stamps that name on
 * every bean, so all beans carry the account in effect when the protocol was created.
 * getRequestJson sends a "galleryfile" command for the album. parseJsonToBundle fills in the
 * status, the file list and the tips.
 */
package com.dradavan.newlynx.net;

import android.text.TextUtils;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.bean.QueryFileListResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;
import com.dradavan.newlynx.util.ValueProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询文件列表接口
 */
public class QueryFileListProtocol extends Protocol<QueryFileListResponse> {

    private String mAlbumId;
    private String mAccountName;

    public QueryFileListProtocol(String albumId, ProtocolObserver<QueryFileListResponse> observer) {
        super(observer);
        this.mAlbumId = albumId;
        this.mAccountName = ValueProvider.getAccount();
    }

    private HideFileBean readFileInfo(JSONObject fileObject) {
        HideFileBean bean = new HideFileBean();
        bean.setAccountName(mAccountName);
        bean.setAlbumId(getJSONString(fileObject, "galleryId", null));
        bean.setOriginalName(getJSONString(fileObject, "fileName", null));
        bean.setSize(getJSONLong(fileObject, "size", 0));
        // Any mimeType other than "image" counts as video, so "video" gives true. The fallback
        // "image" makes an entry without a type count as a picture.
        bean.setVideo(!getJSONString(fileObject, "mimeType", "image").equals("image"));
        // Digests arrive as "md5-" plus the hash, the form UploadProtocol and
        // QueryFileInfoProtocol send. Removing the prefix leaves the bare hash.
        bean.setMd5(getJSONString(fileObject, "digest", null).replace("md5-", ""));
        bean.setFileId(getJSONString(fileObject, "fileId", null));
        bean.setThumbnailFileId(getJSONString(fileObject, "fileThumbnail", null));
        bean.setChangeTime(getJSONLong(fileObject, "uploadTime", 0));
        //解析出uuid
        String data = getJSONString(fileObject, "data", null);
        // data is itself JSON text, written that way by UploadProtocol.getFileParams. Empty data,
        // or text that does not parse, leaves the uuid unset.
        if(!TextUtils.isEmpty(data)) {
            try {
                JSONObject dataObject = new JSONObject(data);
                bean.setUuid(getJSONString(dataObject, "uuid", null));
            } catch (JSONException ignored) {
            }
        }
        return bean;
    }

    private ArrayList<HideFileBean> readFileList(JSONObject jsonObject) {
        ArrayList<HideFileBean> list = new ArrayList<HideFileBean>();
        // A reply without fileList yields an empty list, not null.
        if(!jsonObject.has("fileList")) {
            return list;
        }
        JSONArray fileList = getJSONArray(jsonObject, "fileList", new JSONArray());
        try {
            // A JSONException on any element ends the loop, so the list keeps only the files read
            // before that element.
            for(int i = 0; i < fileList.length(); i++) {
                list.add(readFileInfo(fileList.getJSONObject(i)));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", "galleryfile");
        writeUserInfo(jsonObject);
        jsonObject.put("galleryId", mAlbumId);
        jsonObject.put("page", 1);
        jsonObject.put("pageSize", -1);
        writeSoftwareInfo(jsonObject);
        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new QueryFileListResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setFileList(readFileList(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
    }
}
