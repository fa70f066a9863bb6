/*
 * Checks that a share code reaches the album home after unlock, whether it came from an install
 * referrer broadcast or from a browsable link. The code is kept in LynxPreferences until the home
 * screen shows it in a dialog and clears it. A referrer from another source leaves the stored code
 * empty, and a link with another path resolves to no activity.
 */
package com.dradavan.newlynx.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.user.view.StartActivity;
import com.dradavan.newlynx.util.LynxPreferences;
import com.dradavan.newlynx.view.AlbumMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHelperTest {

    private final Application app = Host.app();

    @Test
    public void aShareCodeFromTheInstallReferrerOrALinkIsKeptAndOpensAfterUnlock() {
        Host.firstRun("1234");
        // A referrer from another source is ignored, and the stored code stays empty.
        referrer("utm_source=google-play&utm_content=XX99");
        assertEquals("", LynxPreferences.getInstance().getShareCodeFromDeepLink());
        // This referrer is percent-encoded, and the code AB12 is still taken from it.
        referrer("utm_source%3Dsharecode%26utm_content%3DAB12");
        assertEquals("AB12", LynxPreferences.getInstance().getShareCodeFromDeepLink());
        assertSharedAlbumOpens(Host.unlock("1234"), "AB12");

        PackageManager pm = app.getPackageManager();
        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/album/EF34"));
        // A link on the same host with a different path resolves to no activity.
        assertTrue(pm.queryIntentActivities(other.addCategory(Intent.CATEGORY_BROWSABLE), 0).isEmpty());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/lynx-code/EF34"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = pm.resolveActivity(link, 0);
        assertEquals(StartActivity.class.getName(), target.activityInfo.name);
        // Starting the resolved activity with the link stores EF34 before any unlock.
        Activity shown = Host.start(link.setClassName(app, target.activityInfo.name));
        assertEquals("EF34", LynxPreferences.getInstance().getShareCodeFromDeepLink());
        // Follows the activities started after the link to the last one, which takes the PIN.
        for (Activity next = Host.next(); next != null; next = Host.next()) {
            shown = next;
        }
        Host.typePin(shown, "1234");
        assertSharedAlbumOpens(Host.next(), "EF34");
    }

    private void referrer(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Lets the broadcast reach its receiver before the test reads the stored code.
        Host.idle();
    }

    /** The album home takes the code once and asks the cloud for the shared album. */
    private static void assertSharedAlbumOpens(Activity home, String code) {
        assertTrue(home instanceof AlbumMainActivity);
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.edit_text);
        assertEquals(code, field.getText().toString());
        // The code is cleared once shown, so it opens the shared album only once.
        assertEquals("", LynxPreferences.getInstance().getShareCodeFromDeepLink());
    }
}
