package com.dradavan.newlynx.shop.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store purchase (in-app billing v3), read from the purchase JSON the store returns. The
 * developer payload holds the name of the account that bought it.
 */
public class Purchase {
    String mOriginalJson;
    String mDeveloperPayload;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mDeveloperPayload = new JSONObject(jsonPurchaseInfo).optString("developerPayload");
    }

    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getOriginalJson() { return mOriginalJson; }
}
