package com.dradavan.newlynx.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.view.dialog.MaterialDialog;

/**
 * Dialogs that several screens show alike.
 */
public class DialogUtil {

    /**
     * The server refused the account's token.
     */
    public static void showAccountExceptionDialog(Activity activity) {
        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setTitle(R.string.account_exception_dialog_title)
                .setMessage(R.string.account_exception_dialog_message)
                .setPositiveButton(1, android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * errorCode 1: the cloud is full, the button only closes the dialog (this version sells no
     * space); 2: the phone is full, the button opens the storage settings. Outside an album (a
     * screen that only imports), closing the dialog also closes the activity.
     */
    public static void showNotEnoughSpaceWarningDialog(final Activity activity, boolean inAlbum, final int errorCode,
                                                       String title, String message, String button) {
        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (errorCode == 2) {
                            activity.startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
                        }
                    }
                })
                .setNegativeButton(activity.getString(android.R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(false);
        if (!inAlbum) {
            dialog.setOnDismissListener(d -> activity.finish());
        }
        dialog.show();
    }
}
