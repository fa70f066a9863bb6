/*
 * Builds a ViewFlow with a dot indicator inside a real activity and gives it the start guide's
 * adapter in looping mode. It then advances the main looper's clock and checks that the auto-flow
 * timer moves the selection by one item per 3,000 ms period. Positions map onto the two guide
 * pages by parity: even shows the first title, odd the second. The checks also cover the scroll
 * offset and the number of child views kept.
 */
package com.dradavan.newlynx.util.bannerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.user.adapter.StartPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewFlowTest {

    /** The start guide: two looping pages, turned every 3 s, begun deep inside the loop. */
    @Test
    public void autoFlowLoopsThroughTheGuidePages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ViewFlow vf = new ViewFlow(activity, null);
        CircleFlowIndicator dots = new CircleFlowIndicator(activity, null);
        root.addView(vf);
        root.addView(dots);
        activity.setContentView(root);
        vf.setAdapter(new StartPagerAdapter(activity,
                new int[]{R.drawable.layer2_1, R.drawable.layer2_2},
                new int[]{R.drawable.animation2_1, R.drawable.animation2_2},
                new int[]{R.string.start_firstPage_title, R.string.start_secondPage_title},
                new int[]{R.string.start_firstPage_desc, R.string.start_secondPage_desc}).setInfiniteLoop(true));
        vf.setSideBuffer(2);
        vf.setFlowIndicator(dots);
        vf.setTimeSpan(3000);
        // A looping adapter reaches 2000, leaving many items on both sides; 2000 is even, so it
        // shows the first page.
        vf.setSelection(2000);
        vf.startAutoFlowTimer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, vf.getSelectedItemPosition());
        assertEquals(activity.getString(R.string.start_firstPage_title), shownTitle(vf));

        // 3,500 ms passes one 3,000 ms period, so the selection moves once, to 2001, the second
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(2001, vf.getSelectedItemPosition());
        assertEquals(activity.getString(R.string.start_secondPage_title), shownTitle(vf));
        assertTrue(vf.getWidth() > 0);
        // With two buffered views before it, the selected view lies two widths from the left, so
        // the scroll offset is 2 × width.
        assertEquals(2 * vf.getWidth(), vf.getScrollX());

        // The second tick falls at 6,000 ms; 2002 is even, so the first title returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2002, vf.getSelectedItemPosition());
        assertEquals(activity.getString(R.string.start_firstPage_title), shownTitle(vf));
        // Two buffered views on each side plus the selected one: 2 + 1 + 2 = 5 children.
        assertEquals(5, vf.getChildCount());
    }

    /** The selected page is the middle one of the five kept (side buffer 2 each way). */
    private static String shownTitle(ViewFlow vf) {
        return ((TextView) vf.getChildAt(2).findViewById(R.id.tv_title)).getText().toString();
    }
}
