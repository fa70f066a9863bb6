/*
 * Sends synthetic taps to SlideSwitch and has its listener append each callback's name to a shared
 * log, so each test compares the exact sequence of open, close and willOpen calls. Without the
 * slideable attribute, a tap toward on only calls willOpen, and the switch turns on only through
 * moveToDest. With slideable="true", taps toggle and report at once. setState changes the state
 * without calling the listener, while changeState reports each change.
 */
package com.dradavan.newlynx.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dradavan.newlynx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideSwitchTest {
    /**
     * JUnit makes a new test instance per method, so each test starts with an empty log.
     */
    private final StringBuilder log = new StringBuilder();

    private SlideSwitch newSwitch(AttributeSet attrs) {
        Application app = RuntimeEnvironment.getApplication();
        SlideSwitch sw = new SlideSwitch(app, attrs);
        new FrameLayout(app).addView(sw);
        sw.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                log.append("open ");
            }

            @Override
            public void close() {
                log.append("close ");
            }

            @Override
            public void willOpen() {
                log.append("willOpen ");
            }
        });
        return sw;
    }

    private static void tap(SlideSwitch sw) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart with no move between, so the switch sees a
        // tap, not a drag.
        sw.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sw.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The gated switches (decoy space, intrusion): the user only asks, the owner turns it on. */
    @Test
    public void userTurnOnOfGatedSwitchOnlyAsksUntilOwnerMovesIt() {
        SlideSwitch sw = newSwitch(null);
        tap(sw);
        tap(sw);
        assertEquals("willOpen willOpen ", log.toString());
        // Moving it to on is expected to report open; the tap after it turns the switch off and
        // reports close.
        sw.moveToDest(true);
        tap(sw);
        assertEquals("willOpen willOpen open close ", log.toString());
    }

    /** The settings switches: the user's slide takes effect at once. */
    @Test
    public void userTurnOnOfSlideableSwitchOpens() {
        SlideSwitch sw = newSwitch(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.slideable, "true").build());
        tap(sw);
        tap(sw);
        assertEquals("open close ", log.toString());
    }

    @Test
    public void setStateIsSilentAndChangeStateToggles() {
        // Null attributes give the gated kind, the same as the first test.
        SlideSwitch sw = newSwitch(null);
        sw.setState(true);
        assertEquals("", log.toString());
        // Starting from on, the two toggles go off then on again, logging "close open ".
        sw.changeState();
        sw.changeState();
        assertEquals("close open ", log.toString());
    }
}
