/*
 * Dialog built from a layout with an icon and a message text, where setMessage fills the text and
 * showIcon makes the icon visible. The icon's starting visibility comes from the layout, and a
 * touch outside the dialog cancels it.
 */
package com.dradavan.newlynx.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavan.newlynx.R;

public class IconDialog extends MaterialDialog {
    private View mContentView;
    private ImageView icon;
    private TextView message;

    public IconDialog(Context context) {
        super(context);

        mContentView = LayoutInflater.from(context).inflate(R.layout.from_share_warning_dialog, null);
        icon = mContentView.findViewById(R.id.from_share_icon);
        message = mContentView.findViewById(R.id.waiting_remind);

        setContentView(mContentView);
        setCanceledOnTouchOutside(true);
    }



    @Override
    public void show() {
        super.show();
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    /**
     * Only reveals the icon; no method here hides it again.
     */
    public void showIcon() {
        icon.setVisibility(View.VISIBLE);
    }
}
