/*
 * Runs ad requests through AdScheduler and checks the results. Fake networks show that loading
 * gets past networks that refuse, fail or never answer, that the one that loads becomes the
 * success and is cached for its place, and that failure is reported when none load. Other tests
 * show that a banner for place 8 is shown as an AdView, that real banner and interstitial request
 * classes succeed, and that an expired cache entry does not count.
 */
package com.library.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.dradavan.newlynx.ad.config.PasswordListNativePlaceConfig;
import com.google.android.gms.ads.AdView;
import com.library.ad.AdLibraryContext;
import com.library.ad.strategy.StrategyConfig;
import com.library.ad.strategy.request.smaato.SmaatoBannerBaseRequest;
import com.library.ad.strategy.request.smaato.SmaatoInterstitialAdBaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

        /**
         * Success and failure are reported inside performLoad, before it returns; "silent" reports
         * nothing and returns true, so only the time-out ends it, and "refuse" returns false
         * without reporting.
         */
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

    /**
     * Records one run's outcome: failed stays false and success stays null until a callback sets
     * them.
     */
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
        // Idling for the full RequestManager.TIME_OUT lets a silent request's time-out fall within
        // the run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RequestManager.TIME_OUT));
        return result;
    }

    @Test
    public void goesByPriorityPastRefusedFailedAndSilentNetworksToOneThatLoads() {
        Result result = run(new FakeRequest("w", 3, "load"), new FakeRequest("w", 2, "silent"),
                new FakeRequest("w", 1, "fail"), new FakeRequest("w", 0, "refuse"));

        // Only the priority-3 request has the outcome load, so it must be the success whatever
        // order the others were tried in.
        assertEquals(3, result.success.getpriority());
        assertFalse(result.failed);
        // A success leaves the ad cached under its place id.
        assertTrue(AdScheduler.hasCache("w"));
    }

    @Test
    public void failsWhenNoNetworkLoads() {
        Result result = run(new FakeRequest("f", 0, "refuse"), new FakeRequest("f", 1, "fail"));

        // A refusal plus a failure gives failure, and nothing is cached.
        assertTrue(result.failed);
        assertNull(result.success);
        assertFalse(AdScheduler.hasCache("f"));
    }

    /** Place "8" has a native view class per network: its banners show as themselves, not bound to it. */
    @Test
    public void aBannerOfAPlaceWithNativeViewsShowsItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLibraryContext.initActivity(activity);
        StrategyConfig.instance().addPlaceConfig(new PasswordListNativePlaceConfig());
        List<BaseAdRequest<?>> banners = new ArrayList<>();
        for (BaseAdRequest<?> request : StrategyConfig.instance().createRequests("8")) {
            // Keeps only the requests of ad type 2, the banners of place 8.
            if (request.getAdInfo().getAdType() == 2) {
                banners.add(request);
            }
        }
        run(banners.toArray(new BaseAdRequest<?>[0]));

        FrameLayout container = new FrameLayout(activity);
        // showByCache returns true once shown; an AdView as the first child shows that the banner
        // was added as itself.
        assertTrue(AdScheduler.showByCache(RequestManager.getRequest("8").getAdResult(), container));
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void aSmaatoBannerOrInterstitialThatLoadsIsTheSuccess() {
        AdLibraryContext.initActivity(Robolectric.buildActivity(Activity.class).setup().get());
        BaseAdRequest<?> banner = new SmaatoBannerBaseRequest("unit");
        // The second arguments 2 and 3 give the banner and interstitial types; 2 matches the
        // banner filter above.
        banner.setPlace("sb", 2, 0, null);
        BaseAdRequest<?> interstitial = new SmaatoInterstitialAdBaseRequest("unit");
        interstitial.setPlace("si", 3, 0, null);

        assertFalse(run(banner).failed);
        assertFalse(run(interstitial).failed);
    }

    @Test
    public void anExpiredAdIsNoLongerCached() {
        List<Object> ads = new ArrayList<>(Collections.singletonList(new Object()));
        // The entry is built to be already expired when hasCache checks it, so the place reports
        // no cache.
        AdCache.getInstance().cache("e", new AdResource<>(ads, System.currentTimeMillis() - 1, 1));

        assertFalse(AdScheduler.hasCache("e"));
    }
}
