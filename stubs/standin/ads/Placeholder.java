package standin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Not an SDK class: the plain placeholder ad that the ad SDK stand-ins (Google Mobile Ads,
 * AppLovin MAX, Audience Network, Smaato, Pangle) show, and their delivery on the main thread.
 * No network.
 */
public final class Placeholder {
    public static final String WORD = "Ad";
    public static final String CLOSE = "Close";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    /**
     * Runs on the main thread, after the caller has returned, as an SDK's load callback does.
     */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * A solid view with the word "Ad"; a tap runs onClick when given.
     */
    public static TextView view(Context context, final Runnable onClick) {
        TextView view = new TextView(context);
        view.setText(WORD);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setBackgroundColor(0xFF3A6EA5);
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        if (onClick != null) {
            view.setOnClickListener(v -> onClick.run());
        }
        return view;
    }

    /**
     * Covers the activity with the placeholder and a "Close" button. onShow runs when it is up,
     * onClick on a tap on the ad, onClose once the user closes it (the button or Back).
     */
    public static Dialog showFullScreen(Activity activity, Runnable onShow, Runnable onClick, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(view(activity, onClick), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Button close = new Button(activity);
        close.setText(CLOSE);
        close.setOnClickListener(v -> dialog.dismiss());
        frame.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(frame);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        onShow.run();
        return dialog;
    }
}
