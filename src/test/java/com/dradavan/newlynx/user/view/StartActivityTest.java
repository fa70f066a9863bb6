/*
 * Launches the app through Host and checks three things. The application object is
 * LynxApplication. The first screen is StartActivity, showing the first guide page's title.
 * Tapping the sign-up button starts PinCodeActivity.
 */
package com.dradavan.newlynx.user.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void bootsToTheGuideAndSignUpStartsThePinScreen() {
        assertTrue(Host.app() instanceof LynxApplication);
        Activity guide = Host.launch();
        assertTrue(guide instanceof StartActivity);
        assertTrue(Host.texts(guide).contains(guide.getString(R.string.start_firstPage_title)));

        guide.findViewById(R.id.btn_sign_up).performClick();
        assertTrue(Host.next() instanceof PinCodeActivity);
    }
}
