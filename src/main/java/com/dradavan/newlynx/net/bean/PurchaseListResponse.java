package com.dradavan.newlynx.net.bean;

import java.util.ArrayList;

/**
 * Reply to purchaselist: the product ids the account has bought.
 */
public class PurchaseListResponse extends StatusTipsResponse {
    private ArrayList<String> productIds;

    public ArrayList<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(ArrayList<String> productIds) {
        this.productIds = productIds;
    }
}
