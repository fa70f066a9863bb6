/*
 * Checks, under Robolectric, that tips served by the cloud test server reach the tips listener and
 * are stored, and that a purchase the server cannot verify is refused while the purchased list
 * comes back empty. Each test seeds its own user first. It then reads listener calls off a queue,
 * where each event is an array of the callback name followed by that callback's arguments.
 */
package com.dradavan.newlynx.model;

import static com.dradavan.newlynx.model.CloudTestSupport.*;
import static org.junit.Assert.*;

import com.dradavan.cloudstub.CloudServer;
import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.net.bean.TipInfo;
import com.dradavan.newlynx.util.LynxUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;

/** Job 5: tips and the purchase notice and list, as their presenters expect them. */
@RunWith(RobolectricTestRunner.class)
public class TipsAndPurchaseTest {

    @Test
    public void tipsAreReadAndKept() throws Exception {
        seed("tipped", "");
        CloudServer.setTips(new JSONObject("{\"title\":\"Hello\",\"url\":\"img/a.png\","
                + "\"buttons\":[{\"type\":5,\"content\":\"OK\"}]}"));
        BlockingQueue<Object[]> events = events();
        new QueryTipsImpl().queryTips(listener(QueryTipsListener.class, events));
        TipInfo tip = (TipInfo) next(events)[1];
        // The tips are cleared right after the call so later tests get no tip, and the assertions
        // below use the tip already read.
        CloudServer.setTips(null);
        assertEquals("Hello", tip.getTitle());
        // A relative image path comes back prefixed with the cloud server address and a slash.
        assertEquals(Host.CLOUD_SERVER + "/img/a.png", tip.getImageUrl());
        assertEquals(5, tip.getButtons().get(0).getType());
        // The tip is also kept, so a later read through LynxUtils returns the same title.
        assertEquals("Hello", LynxUtils.getTipInfo().getTitle());
    }

    @Test
    public void unverifiablePurchaseIsRefusedAndNoneIsListed() throws Exception {
        seed("buyer", "");
        BlockingQueue<Object[]> events = events();
        new PurchaseNoticeImpl().noticePurchase("{\"productId\":\"subs_lynx_monthly_50gb\"}",
                listener(PurchaseNoticeListener.class, events));
        // The server cannot verify the product, so the notice fails with onPurchaseNotExistError
        // instead of succeeding.
        assertEquals("onPurchaseNotExistError", next(events)[0]);

        events = events();
        new PurchasedListImpl().queryPurchasedList(listener(PurchaseListListener.class, events));
        Object[] list = next(events);
        assertEquals("onSuccess", list[0]);
        assertTrue(((ArrayList<?>) list[1]).isEmpty());
    }
}
