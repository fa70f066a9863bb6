/*
 * Shows a dialog whose content holds a title text, a progress label and a waiting area, and
 * switches it between an idle and a waiting state. The constructor inflates the content and starts
 * idle with the waiting area hidden. startWait shows that area, disables both buttons and stops
 * outside taps from cancelling, and cancelWait reverses each of those three steps.
 */
package com.dradavan.newlynx.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradavan.newlynx.R;

public class TextProgressDialog extends MaterialDialog {

	private View waitingLayout;
	private TextView remindText;
	private TextView progressText;
	private View mContentView;
	private Context mContext;

	public TextProgressDialog(Context context, String _title, String label) {
		super( context);
		mContext = context;

		// Inflated with no parent, then passed to setContentView at the end of the constructor.
		mContentView = LayoutInflater.from(mContext)
				.inflate(R.layout.text_progress_dialog_content, null);
		waitingLayout =  mContentView.findViewById(R.id.waiting_layout);
		waitingLayout.setVisibility(View.GONE);
		remindText = mContentView.findViewById(R.id.remind_text);
		remindText.setText(_title);
		progressText = mContentView.findViewById(R.id.waiting_remind);
		progressText.setText(label);

		this.setContentView(mContentView);
	}

	public void cancelWait() {
		waitingLayout.setVisibility(View.GONE);
		getPositiveButton().setEnabled(true);
		getNegativeButton().setEnabled(true);
		setCanceledOnTouchOutside(true);
	}
	
	public void startWait() {
		waitingLayout.setVisibility(View.VISIBLE);

		getPositiveButton().setEnabled(false);
		getNegativeButton().setEnabled(false);
		// Keeps an outside tap from dismissing the dialog while waiting; cancelWait turns it back
		// on.
		setCanceledOnTouchOutside(false);
	}
}
