/*
 * Sends the "deletefile" command for a list of hidden files in one request, identified by their
 * server file ids. The reply is read into a StatusTipsResponse with status and tips.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.model.bean.HideFileBean;
import com.dradavan.newlynx.net.bean.StatusTipsResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteFileProtocol extends Protocol<StatusTipsResponse> {

    private ArrayList<HideFileBean> mList;

    public DeleteFileProtocol(ArrayList<HideFileBean> list,
            ProtocolObserver<StatusTipsResponse> observer) {
        super(observer);
        mList = list;
    }

    /**
     * Adds one entry per bean in list order, reading only getFileId, so the server identifies
     * files by file id rather than uuid. An empty list sends an empty array.
     */
    private JSONArray createFileIdJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (HideFileBean bean : mList) {
            jsonArray.put(bean.getFileId());
        }

        return jsonArray;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("command", "deletefile");
        writeUserInfo(json);

        json.put("fileIds", createFileIdJsonArray());
        writeSoftwareInfo(json);

        return json;
    }

    @Override
    protected void parseJsonToBundle(JSONObject json) {
        mResponse = new StatusTipsResponse();
        mResponse.setStatusInfo(readStatusInfo(json));
        mResponse.setTipsInfo(readTipsInfo(json));
    }

}
