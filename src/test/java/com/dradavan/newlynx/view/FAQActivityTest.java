/*
 * Drives the FAQ screen under Robolectric, reached through the FAQ action of the activity
 * Host.firstRun returns. One test fires the web view client's callbacks by hand and checks which
 * of the progress bar, page, bottom bar and error view are shown, and that retry loads the FAQ
 * address again. The other checks the mail intent behind the feedback button and that returning to
 * the screen starts nothing new.
 */
package com.dradavan.newlynx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.util.ValueProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Test
    public void loadsTheFaqAndAFailedLoadShowsRetryWhichReloads() {
        // Host.next() is read as the activity this click started, so the click must come before
        // it.
        Host.firstRun("1234").findViewById(R.id.action_FAQ).performClick();
        FAQActivity a = (FAQActivity) Host.next();
        WebView web = a.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        String faq = ValueProvider.getFAQUrl();
        // The shadow only records loads and fetches nothing, so every page callback below is fired
        // by the test itself, in the order a real load would use.
        assertEquals(faq, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        client.onPageStarted(web, faq, null);
        assertTrue(a.findViewById(R.id.loading_progressbar).isShown());
        client.onPageFinished(web, faq);
        assertFalse(a.findViewById(R.id.loading_progressbar).isShown());
        assertTrue(web.isShown());
        assertTrue(a.findViewById(R.id.faq_bottom_view).isShown());

        // A link inside the page fails to load.
        String link = "https://cloud.example/lynx/faqs/sync";
        // The assertion requires the client to load the link itself in this same web view, so the
        // last loaded URL becomes the link.
        client.shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadow.getLastLoadedUrl());
        // The error is reported before onPageFinished, as in a real failed load. The finish that
        // follows must bring up the error view instead of the page.
        client.onReceivedError(web, request(link), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        client.onPageFinished(web, link);
        assertTrue(a.findViewById(R.id.web_loading_error).isShown());
        assertFalse(web.isShown());
        assertFalse(a.findViewById(R.id.faq_bottom_view).isShown());

        // Retry must load the FAQ address again, not the link that failed.
        a.findViewById(R.id.retry_loading_web).performClick();
        assertEquals(faq, shadow.getLastLoadedUrl());
        // A finish without any error in between must hide the error view and show the page again.
        shadow.getWebViewClient().onPageFinished(web, faq);
        assertFalse(a.findViewById(R.id.web_loading_error).isShown());
        assertTrue(web.isShown());
    }

    @Test
    public void feedbackOpensAMailWithTheAppsNameAndVersionAndComingBackNeedsNoPin() throws Exception {
        Host.firstRun("1234").findViewById(R.id.action_FAQ).performClick();
        FAQActivity a = (FAQActivity) Host.next();
        a.findViewById(R.id.feedback_button).performClick();
        // The started intent carries the mail intent inside it under EXTRA_INTENT, as a chooser
        // intent does.
        Intent mail = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + a.getString(R.string.feedback_mail), mail.getDataString());
        // The subject is expected to use the installed package's versionName, so the test reads
        // that value instead of fixing a number.
        String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        assertEquals("Lynx " + version, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // A null from Host.next() means returning started no activity, so no PIN screen came up.
        Host.leaveAndReturn(a);
        assertNull(Host.next());
    }

    /**
     * A minimal request for onReceivedError: a main-frame GET for url, with a gesture and not a
     * redirect. getRequestHeaders returns null.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
