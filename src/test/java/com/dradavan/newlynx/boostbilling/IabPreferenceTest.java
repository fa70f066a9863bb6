/*
 * Checks how IabPreference.isMember reads membership: it is stored for each user name, and once
 * the "Ad" preference is false, every user counts as a member.
 */
package com.dradavan.newlynx.boostbilling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.ad.PreferencesHelper;
import com.dradavan.newlynx.util.LynxPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * LynxPreferences and PreferencesHelper read LynxApplication.getApp(): a LynxApplication on
 * Robolectric's context is set there without running its onCreate, and the preferences
 * singleton is dropped so it opens this test's store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IabPreferenceTest {
    @Before
    public void setUp() {
        LynxApplication app = new LynxApplication();
        // Setting mBase by reflection gives the bare LynxApplication a working base context, so
        // preference lookups through it reach Robolectric's store.
        ReflectionHelpers.setField(ContextWrapper.class, app, "mBase", RuntimeEnvironment.getApplication());
        LynxApplication.setApp(app);
        ReflectionHelpers.setStaticField(LynxPreferences.class, "mPreferences", null);
        // Membership is read for the stored user name, so a user has to be set before any test
        // runs.
        LynxPreferences.getInstance().setUserNamePreferences("alice");
    }

    @Test
    public void aMemberIsOneWhoPaidOrEveryoneWithTheAdSwitchOff() {
        IabPreference.setMember(false);
        assertFalse(IabPreference.isMember());
        IabPreference.setMember(true);
        assertTrue(IabPreference.isMember());
        // bob never had membership set, so switching the user name back to him reads false even
        // though alice is a member.
        LynxPreferences.getInstance().setUserNamePreferences("bob");
        assertFalse(IabPreference.isMember());

        // Writing false under "Ad" turns isMember true for bob without setting his membership.
        PreferencesHelper.put("Ad", false);
        assertTrue(IabPreference.isMember());
    }
}
