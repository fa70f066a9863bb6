/*
 * Builds Material Snackbars in two flavours: warning bars, recoloured with the app's alert
 * background and message colours, and remind bars left as Snackbar.make creates them. Every
 * factory returns the bar without showing it, so the caller calls show(). The colours are read
 * through the application context from LynxApplication.getApp(), not from the view passed in.
 */
package com.dradavan.newlynx.view;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.dradavan.newlynx.LynxApplication;
import com.dradavan.newlynx.R;

public class LynxSnackBar {

    private static Snackbar setBackground(Snackbar snackbar, int background) {
        View view = getSnackBarLayout(snackbar);
        if (view != null) {
            view.setBackgroundColor(background);
        }
        return snackbar;
    }

    private static void setMessageTextColor(Snackbar snackbar, int color) {
        snackbar.setTextColor(color);
    }

    /**
     * Returns null for a null bar, which makes setBackground skip the recolouring.
     */
    private static View getSnackBarLayout(Snackbar snackbar) {
        if (snackbar != null) {
            return snackbar.getView();
        }
        return null;
    }

    /**
     * The text is a string resource id here and a literal string in the overload below. The
     * duration goes straight to Snackbar.make, where -1 is the value of Snackbar.LENGTH_SHORT.
     */
    public static Snackbar warning(View view, int text, int duration) {
        final Snackbar bar = Snackbar.make(view, text, duration);
        Context app = LynxApplication.getApp();
        setBackground(
            bar,
            app.getResources().getColor(R.color.snack_alert_background_color));
        setMessageTextColor(
            bar,
            app.getResources().getColor(R.color.snack_alert_message_color));
        return bar;
    }
    public static Snackbar warning(View view, String text, int duration) {
        final Snackbar bar = Snackbar.make(view, text, duration);
        Context app = LynxApplication.getApp();
        setBackground(
            bar,
                app.getResources().getColor(R.color.snack_alert_background_color));
        setMessageTextColor(
            bar,
                app.getResources().getColor(R.color.snack_alert_message_color));
        return bar;
    }

    /**
     * Keeps the default Snackbar colours, so reminders look different from warnings.
     */
    public static Snackbar remind(View view, int text, int duration) {
        return Snackbar.make(view, text, duration);
    }
    public static Snackbar remind(View view, String text, int duration) {
        return Snackbar.make(view, text, duration);
    }
}
