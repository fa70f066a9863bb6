/*
 * Asks for a line of text in an EditText prefilled with a message, then can switch to a waiting
 * view while the caller works. A text watcher keeps the positive button enabled only for non-blank
 * input. show repeats that check, focuses the field and, depending on a stored per-user
 * preference, toggles the soft keyboard. startWait hides the keyboard and the field behind the
 * waiting view and disables both buttons; cancelWait reverses this. The waiting view shows the
 * title, and outside touches never cancel the dialog.
 */
package com.dradavan.newlynx.view.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.util.LynxPreferences;

public class EditProgressDialog extends AccessSharedAlbumGuideDialog {
    private Context mContext;
    private View mContentView;
    private EditText editText;
    private View waitingLayout;
    private TextView progressText;
    /**
     * Limits only the initial cursor position; nothing here limits how much can be typed.
     */
    private final int MAX_EDIT_LENGTH = 20;

    public EditProgressDialog(Context context, String title, String hint, String message) {
        super(context);

        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(R.layout.edit_progress_dialog_content, null);
        editText = mContentView.findViewById(R.id.edit_text);
        editText.setHint(hint);
        editText.setText(message);

        // Puts the cursor at the end of the message, capped at 20: a 25-character message leaves
        // it at 20, and an 8-character one at 8. The cap stays within the text length, which
        // setSelection requires.
        int selectionIndex = message.length() <= MAX_EDIT_LENGTH? message.length():MAX_EDIT_LENGTH;
        editText.setSelection(selectionIndex);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is empty after trimming counts as empty, so input of only spaces
                // disables the button.
                if (getPositiveButton() != null) {
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        getPositiveButton().setEnabled(false);
                    } else {
                        getPositiveButton().setEnabled(true);
                    }
                }
            }
        });

        waitingLayout = mContentView.findViewById(R.id.waiting_layout);
        waitingLayout.setVisibility(View.GONE);

        progressText = mContentView.findViewById(R.id.waiting_remind);
        // The title is written into the waiting reminder text, shown while waiting.
        progressText.setText(title);

        setContentView(mContentView);
        setCanceledOnTouchOutside(false);
    }


    @Override
    public void show() {
        super.show();
        editText.setFocusable(true);
        editText.requestFocus();
        if (getPositiveButton() != null) {
            // The watcher fires only on edits, so the prefilled text has to be checked here once
            // the buttons exist.
            if (TextUtils.isEmpty(getEditText().trim())) {
                getPositiveButton().setEnabled(false);
            } else {
                getPositiveButton().setEnabled(true);
            }
        }
      // The keyboard is toggled only when the stored shared-tips flag for the current user name is
      // false; toggleSoftInput flips the current keyboard visibility.
      if (!LynxPreferences.getInstance().isShowSharedTips(LynxPreferences.getInstance().getUserNamePreferences())) {
            editText.setFocusable(true);
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void cancelWait() {
        editText.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);

        editText.setFocusable(true);
        editText.requestFocus();

        getPositiveButton().setEnabled(true);
        getNegativeButton().setEnabled(true);

        setCanceledOnTouchOutside(false);
    }

    public void startWait() {
        // The keyboard is hidden through the field's window token before the field is cleared of
        // focus and hidden.
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        editText.clearFocus();

        editText.setVisibility(View.GONE);
        waitingLayout.setVisibility(View.VISIBLE);

        getPositiveButton().setEnabled(false);
        getNegativeButton().setEnabled(false);
        setCanceledOnTouchOutside(false);
       }

    /**
     * Returns the raw text without trimming; only the button checks trim it.
     */
    public String getEditText() {
        return editText.getText().toString();
    }
}
