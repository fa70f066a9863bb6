package com.dradavan.newlynx.shop.util;

import static org.junit.Assert.assertFalse;

import android.content.ContextWrapper;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.util.LynxPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShopUtilTest {
    /** No store billing service here: the restore stores nothing and leaves the user unchecked. */
    @Test
    public void storeRestoreReportsBillingUnavailable() {
        LynxApplication app = new LynxApplication();
        ReflectionHelpers.setField(ContextWrapper.class, app, "mBase", RuntimeEnvironment.getApplication());
        LynxApplication.setApp(app);
        ReflectionHelpers.setStaticField(LynxPreferences.class, "mPreferences", null);
        LynxPreferences preferences = LynxPreferences.getInstance();
        preferences.setUserNamePreferences("alice");

        ShopUtil shopUtil = new ShopUtil();
        shopUtil.checkGPPurchase(app);

        assertFalse(shopUtil.checkLocalPurchase());
        // Not marked as checked, so the next start asks the store again.
        assertFalse(preferences.isCheckedGPPurchase("alice"));
    }
}
