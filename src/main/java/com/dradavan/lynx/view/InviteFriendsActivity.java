/*
 * Shows the current user's invite code in upper case and offers copy and share actions, each
 * reported to ActionTracker. The activity is its own click listener and dispatches on the clicked
 * view's id.
 */
package com.dradavan.lynx.view;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavan.lynx.analytics.ActionTracker;
import com.dradavan.lynx.user.session.UserSession;
import com.dradavan.lynx.util.ToastUtil;
import com.dradavan.newlynx.R;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView inviteCodeView;
    private TextView copyButton;
    private TextView shareButton;

    private String inviteCode;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        if(Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }

        backButton = findViewById(R.id.action_back);
        inviteCodeView = findViewById(R.id.invite_code);
        copyButton = findViewById(R.id.copy_btn);
        shareButton = findViewById(R.id.share_btn);

        // Taken from the UserSession singleton and upper-cased only for display.
        inviteCode = UserSession.getInstance().getInviteCode();
        inviteCodeView.setText(inviteCode.toUpperCase());

        backButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Back is tracked the same way as the toolbar back button; false is returned for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActionTracker.trackInviteBack();
            finish();
        }
        return false;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                ActionTracker.trackInviteBack();
                finish();
                break;
            case R.id.copy_btn:
                ActionTracker.trackInviteCopy();
                // The reminder bar is anchored to the boot view before the code is copied.
                MessageBar.makeInfoBar(findViewById(R.id.boot), R.string.gsc_code_copy_remind, -1).show();
                // The code is copied as stored, not upper-cased.
                ToastUtil.copyToClipboard(inviteCode, this);
                break;
            case R.id.share_btn:
                ActionTracker.trackInviteShare();
                // The flag and the wall-clock start time are set before shareText runs, so they
                // are already in place when the share screen opens.
                sDisabledByShareTime = true;
                sStartTime = System.currentTimeMillis();
                // The shared message uses the upper-cased code, matching what the screen shows.
                ToastUtil.shareText(
                        InviteFriendsActivity.this,
                        getString(R.string.invite_code_share_title),
                        getString(R.string.invite_code_share_message, inviteCode.toUpperCase())
                );
                break;
        }
    }
}
