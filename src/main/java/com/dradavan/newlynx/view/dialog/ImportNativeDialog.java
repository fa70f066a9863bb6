/*
 * Centered dialog that reports an import count by putting the number in front of a localized
 * string. It also shows an ad through an AdManager built with "13", and a confirm button dismisses
 * it. The constructor sets the layout before calling setData, so setData can find its views.
 * setData does all the binding, and onCreate is left empty.
 */
package com.dradavan.newlynx.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.library.ad.AdManager;
import com.dradavan.newlynx.R;

public class ImportNativeDialog extends BaseCenterDialog {
    private Context mContext;

    private int mCount = 0;
    private TextView textView;

    public ImportNativeDialog(@NonNull Context context, int count) {
        super(context);
        setContentView(R.layout.dialog_import);
        mCount = count;
        mContext = context;
        setData(count);
    }

    /**
     * Each call rebuilds the text and creates a new AdManager that shows into the container again;
     * a count of 5 gives "5" followed by the dialog_import_content string.
     */
    public void setData(int count) {
        mCount = count;
        String importText = mCount + mContext.getString(R.string.dialog_import_content);
        textView = findViewById(R.id.import_content2);
        textView.setText(importText);

        LinearLayout adViewContainer = findViewById(R.id.ad_container);
        AdManager adManager = new AdManager("13");
        adManager.show(adViewContainer);

        // The confirm button only dismisses the dialog; any follow-up is left to whoever listens
        // for the dismissal.
        findViewById(R.id.import_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportNativeDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onCreate() {
    }
}
