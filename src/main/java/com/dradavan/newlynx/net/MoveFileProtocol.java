/*
 * Asks the server to move a set of files into another album with the movefile command. It sends
 * the source album id, the list of file ids and the target album id, and reads only status and
 * tips back into a StatusTipsResponse.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.bean.StatusTipsResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoveFileProtocol extends Protocol<StatusTipsResponse> {
    private ArrayList<HideFileBean> mList;
    private String mAlbumId;

    public MoveFileProtocol(ArrayList<HideFileBean> list, String albumId,
                            ProtocolObserver<StatusTipsResponse> observer) {
        super(observer);
        mList = list;
        mAlbumId = albumId;
    }

    /**
     * Keeps list order, one id per bean; duplicates are sent as given.
     */
    private JSONArray createFileIdsJsonArray() {
        JSONArray array = new JSONArray();

        for (HideFileBean hideFileBean : mList) {
            array.put(hideFileBean.getFileId());
        }

        return array;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("command", "movefile");
        writeUserInfo(jsonObject);
        // The source album id is taken from the first entry only, so the list must be non-empty.
        // An empty list makes get(0) throw IndexOutOfBoundsException and the request is never
        // packaged.
        jsonObject.put("galleryId", mList.get(0).getAlbumId());
        jsonObject.put("fileIds", createFileIdsJsonArray());
        jsonObject.put("newGalleryId", mAlbumId);
        writeSoftwareInfo(jsonObject);

        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new StatusTipsResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
    }
}
