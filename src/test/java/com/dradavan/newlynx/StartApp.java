package com.dradavan.newlynx;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the host creates the Application from the manifest, starts the
 * launcher activity and follows the screens it forwards to; prints the screen that shows and its
 * texts, and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity shown = Host.launch();
        for (Activity next = Host.next(); next != null; next = Host.next()) {
            shown = next;
        }
        System.out.println("Cloud server: " + System.getProperty("cloud.server"));
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.println("Texts: " + Host.texts(shown));
        System.out.println("Picture: " + Host.screenshot(shown, "start-screen").getAbsolutePath());
    }
}
