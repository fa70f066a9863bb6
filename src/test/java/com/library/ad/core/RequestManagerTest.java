package com.library.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestManagerTest {

    /**
     * Answers with the given outcome: "load", "fail", "refuse" (performLoad false) or "silent".
     */
    static class FakeRequest extends BaseAdRequest<Object> {
        private final String mOutcome;

        FakeRequest(String placeId, int priority, String outcome) {
            super("FAKE", placeId);
            mOutcome = outcome;
            setPlace(placeId, 1, priority, null);
        }

        @Override
        protected boolean performLoad(int timeOut) {
            if (mOutcome.equals("load")) {
                requestSuccess("network_success", createResource(new Object()));
            } else if (mOutcome.equals("fail")) {
                requestFailure("network_failure", "no fill");
            }
            return !mOutcome.equals("refuse");
        }
    }

    static class Result implements OnRequestListener {
        AdInfo success;
        boolean failed;

        public void onStart() {
        }

        public void onSuccess(AdInfo adInfo) {
            success = adInfo;
        }

        public void onFailure(AdInfo adInfo) {
            failed = true;
        }
    }

    private Result run(BaseAdRequest<?>... requests) {
        Result result = new Result();
        AdScheduler.load((Object) null, requests).start(result);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RequestManager.TIME_OUT));
        return result;
    }

    @Test
    public void goesByPriorityPastRefusedFailedAndSilentNetworksToOneThatLoads() {
        Result result = run(new FakeRequest("w", 3, "load"), new FakeRequest("w", 2, "silent"),
                new FakeRequest("w", 1, "fail"), new FakeRequest("w", 0, "refuse"));

        assertEquals(3, result.success.getpriority());
        assertFalse(result.failed);
        assertTrue(AdScheduler.hasCache("w"));
    }

    @Test
    public void failsWhenNoNetworkLoads() {
        Result result = run(new FakeRequest("f", 0, "refuse"), new FakeRequest("f", 1, "fail"));

        assertTrue(result.failed);
        assertNull(result.success);
        assertFalse(AdScheduler.hasCache("f"));
    }

    @Test
    public void anExpiredAdIsNoLongerCached() {
        List<Object> ads = new ArrayList<>(Collections.singletonList(new Object()));
        AdCache.getInstance().cache("e", new AdResource<>(ads, System.currentTimeMillis() - 1, 1));

        assertFalse(AdScheduler.hasCache("e"));
    }
}
