/*
 * Shows a dialog built from the dialog_for_show_video_ads layout, with a caller-given title and
 * two tappable views, and forwards each tap to a callback. The constructor inflates the layout and
 * wires both clicks. The setters only store the callbacks, which are read at tap time, so they may
 * be set after construction but must be set before the user taps.
 */
package com.dradavan.newlynx.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradavan.newlynx.R;

public class RewardDialog extends BaseCenterDialog {
    private OnOkListener mOnOkListener;
    private OnCancelListener mOnCancelListener;

    public RewardDialog(@NonNull Context context, String title) {
        super(context);
        setContentView(R.layout.dialog_for_show_video_ads);
        LinearLayout showVideo = findViewById(R.id.show_video_rip);
        View cancelShowVideo = findViewById(R.id.cancel_show_video_rip);
        TextView textView = findViewById(R.id.reward_video_dialog_title);
        textView.setText(title);
        showVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field when the tap happens, so the listener passed last to
                // setOnOkListener is the one called.
                mOnOkListener.ok();
            }
        });
        cancelShowVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same timing as the ok handler: setOnCancelListener must have run before this
                // view is tapped.
                mOnCancelListener.cancel();
            }
        });
    }

    /**
     * Left empty because all setup is done in the constructor.
     */
    @Override
    public void onCreate() {
    }

    public interface OnCancelListener
    {
        void cancel();
    }

    public interface OnOkListener
    {
        void ok();
    }
    public void setOnCancelListener(OnCancelListener l)
    {
        mOnCancelListener = l;
    }
    public void setOnOkListener(OnOkListener l)
    {
        mOnOkListener = l;
    }
}
