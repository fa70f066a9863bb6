/*
 * Queries past purchases and reports through PurchaseListListener.
 */
package com.dradavan.newlynx.model;

public interface IPurchaseListModel {

    void queryPurchasedList(PurchaseListListener listener);
}
