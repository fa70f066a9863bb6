/*
 * Bottom dialog that, when created, sets its layout, shows an ad in its ad container through an
 * AdManager built with "16", and dismisses itself when the cancel button is tapped.
 */
package com.dradavan.newlynx.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.library.ad.AdManager;
import com.dradavan.newlynx.R;

public class ExitNativeDialog extends BaseBottomDialog {
    private Context mContext;

    public ExitNativeDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate() {
        // The layout is set first so the findViewById calls below find the views of dialog_exit; a
        // new AdManager is built on each onCreate.
        setContentView(R.layout.dialog_exit);
        LinearLayout adViewContainer = findViewById(R.id.ad_container);
        AdManager adManager = new AdManager("16");
        adManager.show(adViewContainer);

        findViewById(R.id.cancel_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitNativeDialog.this.dismiss();
            }
        });
    }

}
