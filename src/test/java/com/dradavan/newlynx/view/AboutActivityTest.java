/*
 * Opens AboutActivity from the first-run album screen's drawer and checks the shown version. It
 * then taps each entry in turn. The consent entry must start no activity and leave isKeyInvalid
 * false. Share, rate, privacy and license each start an outside intent through opened, which also
 * requires the click to set isKeyInvalid.
 */
package com.dradavan.newlynx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.util.ValueProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private final Application app = Host.app();

    @Test
    public void showsTheVersionAndEachEntryOpensItsPage() {
        Host.firstRun("1234").findViewById(R.id.action_about).performClick();
        AboutActivity a = (AboutActivity) Host.next();
        assertEquals("V2.3.07", ((TextView) a.findViewById(R.id.about_version_code)).getText().toString());

        // The consent form (UMP stand-in) opens in place: no other app, and no relock exemption.
        a.findViewById(R.id.about_gdpr).performClick();
        Host.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(a.isKeyInvalid);

        // The share entry starts a chooser; the intent wrapped in EXTRA_INTENT carries the share
        // message as EXTRA_TEXT.
        Intent share = opened(a, R.id.about_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.lynx_share_message), send.getStringExtra(Intent.EXTRA_TEXT));

        // The rate entry aims at the store app's package, with a details link built from this
        // app's own package name.
        Intent rate = opened(a, R.id.about_praise);
        assertEquals("com.android.vending", rate.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getDataString());
        assertEquals(ValueProvider.getPrivacyUrl(), opened(a, R.id.about_privacy_policy).getDataString());
        assertEquals(ValueProvider.getAgreementUrl(), opened(a, R.id.about_license_agreement).getDataString());
    }

    /** Taps the entry; it leaves for another app on purpose, so the relock is told to let it. */
    private Intent opened(AboutActivity a, int id) {
        // Cleared first, so only this entry's own click can have set the flag.
        a.isKeyInvalid = false;
        a.findViewById(id).performClick();
        Host.idle();
        assertTrue(a.isKeyInvalid);
        // getNextStartedActivity removes the intent it returns, so each call yields the one this
        // click started.
        return shadowOf(app).getNextStartedActivity();
    }
}
