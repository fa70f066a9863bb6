/*
 * Receives purchased product ids; errors come through the server error listener.
 */
package com.dradavan.newlynx.model;

import java.util.ArrayList;

public interface PurchaseListListener extends ServerErrorListener {
    void onSuccess(ArrayList<String> idList);
}
