/*
 * Dialog whose content view, theme and cancel setting come from its Builder. view(resView) must be
 * called on the Builder first, because addViewOnClick and setDesText look up children inside that
 * inflated view. build() picks the themed constructor only when style() was given. The dialog
 * applies the stored view and the cancelTouchout flag in onCreate.
 */
package com.dradavan.newlynx.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradavan.newlynx.R;

public class PermissonCommonDialog extends Dialog {
    private View view;
    /**
     * Passed to setCancelable; false stops the back key, as well as outside touches, from
     * cancelling the dialog.
     */
    private boolean cancelTouchout;

    public PermissonCommonDialog(Builder builder) {
        super(builder.context);
        view = builder.view;
        cancelTouchout = builder.cancelTouchout;
    }

    public PermissonCommonDialog(Builder builder, int resStyle) {
        super(builder.context, resStyle);
        view = builder.view;
        cancelTouchout = builder.cancelTouchout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(cancelTouchout);
    }

    public static final class Builder {
        private Context context;
        private boolean cancelTouchout;
        private View view;
        /**
         * -1 means no theme, so style(-1) acts as if style was never called.
         */
        private int resStyle = -1;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Needs view(...) first; before that, view is null.
         */
        public Builder addViewOnClick(int viewId, View.OnClickListener listener) {
            view.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public PermissonCommonDialog build() {
            if (resStyle != -1) {
                return new PermissonCommonDialog(this, resStyle);
            } else {
                return new PermissonCommonDialog(this);
            }
        }

        public Builder cancelTouchout(boolean val) {
            cancelTouchout = val;
            return this;
        }

        public Builder setDesText(int res) {
            TextView desText = view.findViewById(R.id.tv_des);
            desText.setText(res);
            return this;
        }

        public Builder style(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }

        /**
         * Inflates with no parent and replaces any earlier view, so listeners and text set on the
         * old view are lost.
         */
        public Builder view(int resView) {
            view = View.inflate(context, resView, null);
            return this;
        }
    }
}
