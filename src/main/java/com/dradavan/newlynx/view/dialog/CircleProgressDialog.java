/*
 * Waiting dialog with a reminder text from an inflated layout. setMessage replaces that text, and
 * a touch outside the dialog cancels it.
 */
package com.dradavan.newlynx.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradavan.newlynx.R;

public class CircleProgressDialog extends MaterialDialog {
    private View mContentView;
    private View waitingLayout;
    private TextView progressText;

    public CircleProgressDialog(Context context) {
        super(context);

        mContentView = LayoutInflater.from(context).inflate(R.layout.circle_progress_dialog_content, null);
        waitingLayout = mContentView.findViewById(R.id.waiting_layout);
        progressText = mContentView.findViewById(R.id.waiting_remind);

        setContentView(mContentView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * The TextView is bound in the constructor, so this works before or after show().
     */
    public void setMessage(String message) {
        progressText.setText(message);
    }

    @Override
    public void show() {
        super.show();
    }

}
