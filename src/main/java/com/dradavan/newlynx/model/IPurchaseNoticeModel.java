/*
 * Sends a purchase notice by order id through PurchaseNoticeListener.
 */
package com.dradavan.newlynx.model;

public interface IPurchaseNoticeModel {

    void noticePurchase(String orderId, PurchaseNoticeListener listener);
}
