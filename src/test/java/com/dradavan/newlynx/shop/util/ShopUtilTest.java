/*
 * Checks that the album home, reached by the first run while the store package is installed, asks
 * the store about purchases, marks the user as checked and leaves no local purchase.
 */
package com.dradavan.newlynx.shop.util;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.util.LynxPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopUtilTest {
    /** The album home's start asks the store (the billing stand-in owns nothing): nothing stored, the user marked checked. */
    @Test
    public void albumHomeStartChecksTheStoreForSpaceSubscriptions() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        // Installing a package under the store's name makes the app find the store on the device.
        shadowOf(Host.app().getPackageManager()).installPackage(store);

        Host.firstRun("1234");
        LynxPreferences preferences = LynxPreferences.getInstance();
        String user = preferences.getUserNamePreferences();
        // The check completes asynchronously, so the test waits for the flag instead of asserting
        // at once.
        Host.await(() -> preferences.isCheckedGPPurchase(user));
        assertFalse(new ShopUtil().checkLocalPurchase());
    }
}
