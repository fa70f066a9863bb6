package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.boostbilling.IabPreference;
import com.dradavan.newlynx.view.IntrusionDetectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberPlanPurchaseTest {
    /**
     * The store reports the member plan bought. BillingManager's key is a placeholder, so the
     * purchase's signature can't verify: the user stays a non-member and the ads stay.
     */
    @Test
    public void memberPlanThatCannotBeVerifiedLeavesTheUserANonMember() throws Exception {
        BillingClient.owned.add(new Purchase("{\"productId\":\"sub_lynx\",\"purchaseToken\":\"token-1\","
                + "\"purchaseState\":0,\"acknowledged\":true}", "c2lnbmF0dXJl"));
        Host.firstRun("1234");
        Host.idle();
        assertFalse(IabPreference.isMember());

        Activity screen = Host.start(new Intent(Host.app(), IntrusionDetectionActivity.class));
        TextView headline = screen.findViewById(R.id.IntrusionDetection_ads_template).findViewById(R.id.ad_headline);
        assertEquals("Ad", headline.getText().toString());
    }
}
