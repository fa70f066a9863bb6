/*
 * Shows the user's storage as an arc and text, first from the values cached in UserSession and
 * then from a SpaceQueryHelper query reported through onSpaceQueried. The shop is started for a
 * result, and any return from it triggers another query. The free-space link opens an input dialog
 * whose code goes to SpacePresenter. The presenter answers through the SpaceView callbacks: errors
 * hide the dialog's spinner and show a toast, while success or an unused email closes the dialog
 * and shows a confirmation. Confirming either dialog hides the free-space link.
 */
package com.dradavan.lynx.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavan.lynx.presenter.SpacePresenter;
import com.dradavan.lynx.presenter.SpaceView;
import com.dradavan.lynx.tracking.ActionTracker;
import com.dradavan.lynx.shop.SpaceShopActivity;
import com.dradavan.lynx.user.session.UserSession;
import com.dradavan.lynx.util.AccountHelper;
import com.dradavan.lynx.util.ColorArcProgressbar;
import com.dradavan.lynx.util.LogUtil;
import com.dradavan.lynx.util.SettingsStore;
import com.dradavan.lynx.util.ToastUtil;
import com.dradavan.lynx.view.dialog.InputDialog;
import com.dradavan.lynx.view.dialog.AlertDialogBuilder;
import com.dradavan.newlynx.R;

public class MySpaceActivity extends BaseActivity implements View.OnClickListener,
        SpaceView, SpaceQueryHelper.Callback{
    private ImageView backIcon;
    private ColorArcProgressbar progressArc;
    private TextView usedStorageView;
    private TextView totalStorageView;
    private Button moreSpaceButton;
    private TextView freeSpaceView;
    private Button inviteButton;

    private InputDialog freeSpaceDialog;
    private SpacePresenter inviteePresenter;
    /**
     * Tags the shop launch so that onActivityResult can recognise its return.
     */
    private final int requestCode = 666;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_space);

        // Window.setStatusBarColor exists only from API 21 on, so older devices keep the theme's
        // colour.
        if(Build.VERSION.SDK_INT >= 21){
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }

        backIcon = (ImageView) findViewById(R.id.action_back);
        TextView topTitle = (TextView) findViewById(R.id.action_title);
        topTitle.setText(R.string.set_menu_my_space);
        progressArc = (ColorArcProgressbar) findViewById(R.id.color_arc_progressbar);
        usedStorageView = (TextView) findViewById(R.id.storage_used);
        totalStorageView = (TextView) findViewById(R.id.storage_total);
        moreSpaceButton = (Button) findViewById(R.id.more_space);
        freeSpaceView = (TextView) findViewById(R.id.get_free_space);
        // buildFreeSpaceLabel needs the string resources, so this comes after setContentView.
        freeSpaceView.setText(buildFreeSpaceLabel());
        inviteButton = (Button) findViewById(R.id.invite);

        // Cached session values show at once; the query that follows updates them through
        // onSpaceQueried.
        refreshSpaceInfo();
        SpaceQueryHelper spaceQueryHelper = new SpaceQueryHelper();
        spaceQueryHelper.query(this);

        // INVISIBLE keeps the link's layout space, so the views around it do not move.
        if(SettingsStore.getInstance().hasReceivedFreeSpace(SettingsStore.getInstance().getUserEmail())){
            freeSpaceView.setVisibility(View.INVISIBLE);
        }


        backIcon.setOnClickListener(this);
        moreSpaceButton.setOnClickListener(this);
        freeSpaceView.setOnClickListener(this);
        inviteButton.setOnClickListener(this);

        inviteePresenter = new SpacePresenter(this);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActionTracker.trackBack();
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_back:
                ActionTracker.trackBack();
                finish();
                break;
            case R.id.more_space:
                ActionTracker.trackMoreSpace();
                Intent intent = new Intent(this, SpaceShopActivity.class);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.get_free_space:
                ActionTracker.trackGetFreeSpace();
                showFreeSpaceDialog();
                break;
            case R.id.invite:
                ActionTracker.trackInvite();
                Intent inviteIntent = new Intent(this, InviteFriendsActivity.class);
                startActivity(inviteIntent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Space may have been bought in the shop, so query it again.
        if(requestCode == this.requestCode){
            // Any result code triggers this, including a cancelled purchase; this.requestCode is
            // needed because the parameter shadows the field.
            SpaceQueryHelper spaceQueryHelper = new SpaceQueryHelper();
            spaceQueryHelper.query(this);
            LogUtil.info("jdoe", "Query My Space ! Because go buy more space");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSpaceQueried(long totalUserSpace, long usedUserSpace) {
        showStorageUsage(totalUserSpace, usedUserSpace);
    }


    @Override
    public void onInviteSuccess(String account) {
        showInviteSuccess(account);
    }

    @Override
    public void onAuthError() {
        // Each error callback stops the dialog's spinner but leaves the dialog open, then shows
        // the matching message.
        dismissFreeSpaceDialog();
        ToastUtil.showToast(this, getString(R.string.username_or_password_error));
    }

    @Override
    public void onRepeatFreeSpace() {
        dismissFreeSpaceDialog();
        ToastUtil.showToast(this, getString(R.string.repeat_free_space_error));
    }

    @Override
    public void onInviteCodeEmpty() {
        dismissFreeSpaceDialog();
        ToastUtil.showToast(this, getString(R.string.invite_code_empty_error));
    }

    @Override
    public void onInviteCodeNotExist() {
        dismissFreeSpaceDialog();
        ToastUtil.showToast(this, getString(R.string.invite_code_no_existent_error));
    }

    @Override
    public void onRepeatInvite() {
        dismissFreeSpaceDialog();
        ToastUtil.showToast(this, getString(R.string.repeat_invite_error));
    }

    @Override
    public void onInviteYourself() {
        dismissFreeSpaceDialog();
        ToastUtil.showToast(this, getString(R.string.invite_yourself_error));
    }

    @Override
    public void onSessionInvalid() {
        dismissFreeSpaceDialog();
        // Account handling is left to AccountHelper after the spinner is stopped.
        AccountHelper.handleAccountInvalid(this);
    }

    @Override
    public void onSpaceInfoUpdated() {
        refreshSpaceInfo();
    }

    @Override
    public void onInviteNetworkError() {
        dismissFreeSpaceDialog();
        ToastUtil.showToast(this, getString(R.string.network_error));
    }

    @Override
    public void onFreeSpaceNetworkError() {
        dismissFreeSpaceDialog();
        ToastUtil.showToast(this, getString(R.string.network_error));
    }

    @Override
    public void onEmailNotUsed() {
        // Unlike the error callbacks, this closes the input dialog and explains the result in a
        // separate dialog.
        showNotUsedEmailDialog();
    }

    private void showStorageUsage(final long total, final long used){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Multiplying before dividing keeps precision, and the result truncates. Example:
                // 3 GB used of 10 GB gives 30, and 999 of 1000 bytes gives 99.
                int progress = (int) (used * 100L / total);
                totalStorageView.setText(ToastUtil.formatSize(total));
                usedStorageView.setText(ToastUtil.formatSize(used));
                progressArc.setCurrentValues(progress);
            }
        });
    }

    private void showInviteSuccess(final String account){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The input dialog is closed before the success dialog opens, so the two never
                // overlap.
                if(freeSpaceDialog != null){
                    freeSpaceDialog.dismiss();
                }
                final AlertDialogBuilder dialog = new AlertDialogBuilder(MySpaceActivity.this);
                dialog.setTitle(R.string.invite_code_success_dialog_title);
                dialog.setMessageText(getString(R.string.invite_code_success_dialog_message, account));
                dialog.setPositiveButton(getString(R.string.lynx_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the OK button hides the free-space link; cancel closes the dialog
                        // and leaves the link visible.
                        freeSpaceView.setVisibility(View.INVISIBLE);
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setNegativeButton(getString(R.string.lynx_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    private void refreshSpaceInfo(){
        UserSession userSession = UserSession.getInstance();
        long total = userSession.getTotalSpace();
        long used = userSession.getUsedSpace();

        // Uses the same formula as showStorageUsage but sets the views directly, without
        // runOnUiThread.
        int progress = (int) (100L * used / total);
        totalStorageView.setText(ToastUtil.formatSize(total));
        usedStorageView.setText(ToastUtil.formatSize(used));
        progressArc.setCurrentValues(progress);
    }

    // Underlines and bolds the "get free space" part of the label.
    private CharSequence buildFreeSpaceLabel(){
        String freeSpaceString = getString(R.string.get_free_space_text);
        String key = getString(R.string.get_free_space);
        SpannableStringBuilder freeSpaceLabel = new SpannableStringBuilder(freeSpaceString);
        // The full text must contain the key; both spans cover [startIndex, startIndex +
        // key.length()).
        int startIndex = freeSpaceString.indexOf(key);
        int endIndex = startIndex + key.length();
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span unstyled.
        freeSpaceLabel.setSpan(underlineSpan, startIndex, endIndex, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        freeSpaceLabel.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return freeSpaceLabel;
    }

    private void showFreeSpaceDialog(){
        // A new dialog replaces the field on every tap, so the callbacks always act on the one
        // most recently shown.
        freeSpaceDialog = new InputDialog(this,
                getString(R.string.get_free_space_dialog_title),
                getString(R.string.get_free_space_dialog_hint), "");
        freeSpaceDialog.setDescription(getString(R.string.get_free_space_dialog_title_text));
        freeSpaceDialog.setNegativeButton(getString(R.string.lynx_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeSpaceDialog.dismiss();
            }
        });
        freeSpaceDialog.setPositiveButton(getString(R.string.lynx_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String invitationCode = freeSpaceDialog.getInputText();
                // The dialog stays open with a spinner until a presenter callback either hides the
                // spinner or closes the dialog.
                freeSpaceDialog.showLoading();
                inviteePresenter.submitInviteCode(invitationCode);
            }
        });
        freeSpaceDialog.show();
    }


    private void showNotUsedEmailDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(freeSpaceDialog != null){
                    freeSpaceDialog.dismiss();
                }
                final AlertDialogBuilder dialog = new AlertDialogBuilder(MySpaceActivity.this);
                // The message is filled in with the email stored in SettingsStore.
                dialog.setMessageText(getString(R.string.not_used_email_free_space_dialog_message, SettingsStore.getInstance().getUserEmail()));
                dialog.setPositiveButton(getString(R.string.lynx_know), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acknowledging hides the free-space link in the same way a successful
                        // invite code does.
                        freeSpaceView.setVisibility(View.INVISIBLE);
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Only hides the spinner, so after an error the dialog stays open for another try.
     */
    private void dismissFreeSpaceDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(freeSpaceDialog != null){
                    freeSpaceDialog.hideLoading();
                }
            }
        });
    }
}
