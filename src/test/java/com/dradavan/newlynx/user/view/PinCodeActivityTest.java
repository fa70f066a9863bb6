package com.dradavan.newlynx.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.view.AlbumMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinCodeActivityTest {

    @Test
    public void firstRunThenUnlock() {
        Activity home = Host.firstRun("1234");
        assertTrue(home instanceof AlbumMainActivity);
        assertEquals(16, UserDataHelper.getInstance().getEncryKey().length());
        assertEquals("", UserDataHelper.getInstance().getUserToken());
        assertTrue(Host.unlock("1234") instanceof AlbumMainActivity);
    }
}
