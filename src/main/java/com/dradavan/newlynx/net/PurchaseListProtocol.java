/*
 * Asks for the purchase list with the purchaselist command, sending only the user and software
 * blocks. The reply is parsed into a PurchaseListResponse with status, tips and the product id
 * strings.
 */
package com.dradavan.newlynx.net;

import com.dradavan.newlynx.net.bean.PurchaseListResponse;
import com.dradavan.newlynx.net.core.ProtocolObserver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseListProtocol extends Protocol<PurchaseListResponse> {
    public PurchaseListProtocol(ProtocolObserver<PurchaseListResponse> observer) {
        super(observer);
    }

    /**
     * Returns an empty list when productIds is absent or not an array. Elements are read with
     * getString, so an element it rejects, such as null, ends the loop and only the ids before it
     * are kept.
     */
    private ArrayList<String> readProductIds(JSONObject jsonObject) {
        ArrayList<String> productIds = new ArrayList<String>();

        if (!jsonObject.has("productIds")) {
            return productIds;
        }
        JSONArray array = getJSONArray(jsonObject, "productIds", new JSONArray());
        try {
            for (int i = 0; i < array.length(); i++) {
                productIds.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return productIds;
    }

    @Override
    protected JSONObject getRequestJson() throws Exception {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("command", "purchaselist");
        writeUserInfo(jsonObject);
        writeSoftwareInfo(jsonObject);

        return jsonObject;
    }

    @Override
    protected void parseJsonToBundle(JSONObject jsonObject) {
        mResponse = new PurchaseListResponse();
        mResponse.setStatusInfo(readStatusInfo(jsonObject));
        mResponse.setTipsInfo(readTipsInfo(jsonObject));
        mResponse.setProductIds(readProductIds(jsonObject));
    }
}
