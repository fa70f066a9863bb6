/*
 * Sends the "deletegallery" command for a list of albums in one request. Only each album's id is
 * sent, and the reply is read into status and tips.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.model.bean.AlbumBean;
import com.dradavan.newlynx.net.bean.DeleteAlbumResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteAlbumProtocol extends Protocol<DeleteAlbumResponse> {

    private ArrayList<AlbumBean> mBeans;

    public DeleteAlbumProtocol(ArrayList<AlbumBean> beans,
            ProtocolObserver<DeleteAlbumResponse> observer) {
        super(observer);
        mBeans = beans;
    }

    /**
     * Adds one entry per bean in list order and reads only getAlbumId, so beans built by
     * AlbumBean.fromIds are enough. An empty list sends an empty array.
     */
    private JSONArray createAlbumIdJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (AlbumBean bean : mBeans) {
            jsonArray.put(bean.getAlbumId());
        }

        return jsonArray;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("command", "deletegallery");
        writeUserInfo(json);

        // Placed after the user info so the ids go in the same object as the command.
        json.put("galleryIds", createAlbumIdJsonArray());
        writeSoftwareInfo(json);

        return json;
    }

    @Override
    protected void parseJsonToBundle(JSONObject json) {
        mResponse = new DeleteAlbumResponse();
        mResponse.setStatusInfo(readStatusInfo(json));
        mResponse.setTipsInfo(readTipsInfo(json));
    }

}
