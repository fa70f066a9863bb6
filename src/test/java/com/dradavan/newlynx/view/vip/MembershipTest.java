/*
 * Opens the membership screen, checks that it lists the four member features and follows its
 * button to the billing screen. The three prices shown, $2.99, $6.99 and $19.99, match the
 * sub_lynx offers the billing client lists at 2990000, 6990000 and 19990000 micros. A purchase
 * that ends cancelled leaves the user a non-member and the screen open.
 */
package com.dradavan.newlynx.view.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.util.LynxPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    @Before
    public void setUp() {
        // Gives the preferences a current user name before each test.
        LynxPreferences.getInstance().setUserNamePreferences("alice");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity billingScreen() {
        Activity member = Host.start(new Intent(Host.app(), MemberActivity.class));
        List<String> texts = Host.texts(member);
        assertTrue(texts.containsAll(Arrays.asList("Intrusion alert", "Decoy space",
                "Calculator camouflage", "Remove ads")));
        member.findViewById(R.id.member_btn).performClick();
        return Host.next();
    }

    @Test
    public void upgradeShowsTheThreePlansWithTheStorePrices() {
        Activity billing = billingScreen();
        assertEquals("$2.99", text(billing, R.id.show_price1));
        assertEquals("$6.99", text(billing, R.id.show_price2));
        assertEquals("$19.99", text(billing, R.id.show_price3));
    }

    /** The stand-in store ends every billing flow cancelled: nothing changes. */
    @Test
    public void buyingAPlanThatTheStoreCancelsLeavesANonMember() {
        Activity billing = billingScreen();
        billing.findViewById(R.id.vip_month3).performClick();
        billing.findViewById(R.id.bt_confirm).performClick();
        // Idling delivers the cancelled purchase result that was posted to the main looper, which
        // BillingManager logs.
        Host.idle();

        // The log line proves that the flow ran; the membership and the open screen then show that
        // nothing changed.
        assertTrue(ShadowLog.getLogsForTag("BillingManager").stream()
                .anyMatch(log -> log.msg.contains("user cancelled the purchase flow")));
        assertFalse(IabPreference.isMember());
        assertFalse(billing.isFinishing());
    }
}
