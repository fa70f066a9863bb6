/*
 * Checks that MoreAdManager.loadMoreAd puts the native ad placeholder into the container it is
 * given, and that it leaves nothing in the cache for that place afterwards. The test runs on a
 * plain Application, so the ad setup it needs is done by hand before the load.
 */
package com.dradavan.newlynx.ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.ad.config.AdConfigManager;
import com.library.ad.AdLibraryContext;
import com.library.ad.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreAdManagerTest {

    @Test
    public void settingsPlaceShowsTheNativePlaceholderInItsContainerOnce() {
        // The ad config has to be initialised, and the ad library given a live activity, before
        // loadMoreAd runs; the container is set as the content view so that its children are
        // attached.
        AdConfigManager.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLibraryContext.initActivity(activity);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        MoreAdManager.loadMoreAd(container);
        // The load completes through work posted to the main looper, so the headline only exists
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();

        TextView headline = container.findViewById(R.id.ad_headline);
        assertEquals("Ad", headline.getText().toString());
        // No cache entry for the place after showing means the ad was used up rather than kept for
        // reuse, which is the "once" in the test name.
        assertFalse(AdManager.hasCache(AdConfigManager.PLACE_ID_MORE_NATIVE));
    }
}
