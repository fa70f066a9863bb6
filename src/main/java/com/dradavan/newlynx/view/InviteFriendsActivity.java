/*
 * Shows the user's invite code and handles three taps. Back logs the event and closes the screen;
 * copy logs it and passes the code to LynxUtils.copy. Share logs it and sets the inherited
 * isKeyInvalid and startTime fields. The hardware back key takes the same path as the back button.
 */
package com.dradavan.newlynx.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.statistics.FirebaseStatistics;
import com.dradavan.newlynx.user.db.UserDataHelper;
import com.dradavan.newlynx.util.LynxUtils;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

    private TextView showInviteCode;
    private TextView copyBtn;
    private TextView shareBtn;
    private String inviteCode;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        ivBack = findViewById(R.id.action_back);
        showInviteCode = findViewById(R.id.invite_code);
        copyBtn = findViewById(R.id.copy_btn);
        shareBtn = findViewById(R.id.share_btn);
        inviteCode = UserDataHelper.getInstance().getInviteCode();
        // Only the displayed text is upper-cased; copy uses the code as stored.
        showInviteCode.setText(inviteCode.toUpperCase());
        ivBack.setOnClickListener(this);
        copyBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_back) {
            FirebaseStatistics.inviteBack();
            finish();
        } else if (id == R.id.copy_btn) {
            FirebaseStatistics.ivniteCopy();
            LynxUtils.copy(inviteCode, this);
        } else if (id == R.id.share_btn) {
            FirebaseStatistics.inviteShare();
            // Sets fields inherited from BaseActivity, with startTime taking the current time;
            // this branch does nothing else.
            isKeyInvalid = true;
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FirebaseStatistics.inviteBack();
            finish();
        }
        // Returns false for every key, so the back press is reported as unhandled after finish().
        return false;
    }
}
