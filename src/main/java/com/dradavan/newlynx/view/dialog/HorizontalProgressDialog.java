/*
 * Progress dialog with a bar and a text line. setMax, setProgress and setMessage write straight to
 * those views and return the dialog, so calls can be chained. show calls keepScreenOn before
 * displaying, and a touch outside the dialog cancels it.
 */
package com.dradavan.newlynx.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradavan.newlynx.R;

public class HorizontalProgressDialog extends MaterialDialog {
    private View mContentView;
    private TextView progressText;
    private ProgressBar progressBar;

    public HorizontalProgressDialog(Context context) {
        super(context);

        mContentView = LayoutInflater.from(context).inflate(R.layout.horizontal_progress_dialog_content, null);
        progressText = mContentView.findViewById(R.id.remind);
        progressBar = mContentView.findViewById(R.id.progress);

        setContentView(mContentView);
        setCanceledOnTouchOutside(true);
    }

    public MaterialDialog setMax(int max) {
        progressBar.setMax(max);
        return this;
    }

    @Override
    public MaterialDialog setMessage(CharSequence message) {
        progressText.setText(message);
        return this;
    }

    /**
     * Progress is measured against the value given to setMax; ProgressBar clamps values outside 0
     * to max.
     */
    public MaterialDialog setProgress(int locProgress) {
        progressBar.setProgress(locProgress);
        return this;
    }

    @Override
    public void show() {
        keepScreenOn();
        super.show();
    }
}
