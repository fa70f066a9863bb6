/*
 * Checks the keyboard-theme screen. Choosing the calculator pad goes through a rewarded-ad dialog,
 * then marks that pad used and selected, saves the choice and makes the next launch open the
 * calculator. Choosing the classic pad switches back without a dialog, and the next launch then
 * opens the PIN screen.
 */
package com.dradavan.newlynx.view.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dradavan.newlynx.Host;
import com.dradavan.newlynx.R;
import com.dradavan.newlynx.user.view.PinCodeActivity;
import com.dradavan.newlynx.util.LynxPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KeyboardThemeActivityTest {

    /** Which of use / used / selected show, classic pad first. */
    private static String states(Activity a) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.btn_keyboard_normal_use, R.id.btn_keyboard_normal_used, R.id.normal_select,
                R.id.btn_keyboard_calculate_use, R.id.btn_keyboard_calculate_used, R.id.calculator_select}) {
            // One digit per view in the id order above: 011100 means the classic pad shows used
            // and selected while the calculator pad shows its use button.
            s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return s.toString();
    }

    @Test
    public void calculatorNeedsTheRewardedAdAndStartFollowsTheChoice() {
        Host.firstRun("1234");
        Activity keyboard = Host.start(new Intent(Host.app(), KeyboardThemeActivity.class));
        assertEquals("011100", states(keyboard));

        keyboard.findViewById(R.id.btn_keyboard_calculate_use).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.show_video_rip).performClick();
        Host.idle();
        // The states are checked only after the dialog that is up after the reward has been
        // dismissed.
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle();
        assertEquals("100011", states(keyboard));
        String user = LynxPreferences.getInstance().getUserNamePreferences();
        assertTrue(LynxPreferences.getInstance().isUseCalculateTheme(user));
        Host.launch();
        assertTrue(Host.next() instanceof CalculatorThemeActivity);

        keyboard.findViewById(R.id.btn_keyboard_normal_use).performClick();
        assertEquals("011100", states(keyboard));
        Host.launch();
        assertTrue(Host.next() instanceof PinCodeActivity);
    }
}
