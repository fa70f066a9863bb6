/*
 * Settings screen for the current user's fake album. A slide switch turns it on or off, and while
 * it is on, a row to reset its PIN replaces the off explanation. The state is read from
 * SettingsStore for the current user id in onCreate and again in onStart, so the screen shows
 * whatever PinCodeActivity stored while it was open. Switch changes write the enabled flag back
 * and are tracked through ActionTracker, as is leaving by arrow or back key.
 */
package com.dradavan.lynx.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradavan.lynx.user.view.PinCodeActivity;
import com.dradavan.lynx.tracker.ActionTracker;
import com.dradavan.lynx.util.SettingsStore;
import com.dradavan.lynx.util.SlideSwitch;
import com.dradavan.newlynx.R;

public class FakePrivacyAlbumActivity extends BaseActivity
{
    private RelativeLayout                      resetPinLayout;
    private TextView                            titleText;
    private TextView                            switchText;
    private ImageView                           backButton;
    private SlideSwitch                         fakeAlbumSwitch;
    private RelativeLayout                      actionLayout;
    private LinearLayout                        offLayout;
    /**
     * Last value read from SettingsStore; refreshed in onCreate and again in onStart.
     */
    private boolean                             enabled;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_privacy_album);
        actionLayout = (RelativeLayout) findViewById(R.id.action_layout);
        actionLayout.setBackgroundResource(R.color.colorPrimary);
        backButton = (ImageView) findViewById(R.id.action_back);
        titleText = (TextView) findViewById(R.id.action_title);
        titleText.setText(R.string.set_menu_fake_ablum);
        switchText = (TextView) findViewById(R.id.switch_text);
        fakeAlbumSwitch = (SlideSwitch) findViewById(R.id.fake_album_switch);
        resetPinLayout = (RelativeLayout) findViewById(R.id.reset_fake_album_pin);
        offLayout = (LinearLayout) findViewById(R.id.fake_album_off_layout);

        // onStart runs right after onCreate and repeats this sync, so on first launch the stored
        // value is applied twice.
        enabled = SettingsStore.getInstance().isFakeAlbumEnabled(SettingsStore.getInstance().getCurrentUserId());

        if(enabled)
        {
            switchText.setText(R.string.fake_privacy_switch_on);
            offLayout.setVisibility(View.GONE);
            resetPinLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            switchText.setText(R.string.fake_privacy_switch_off);
            resetPinLayout.setVisibility(View.GONE);
            offLayout.setVisibility(View.VISIBLE);
        }

        fakeAlbumSwitch.setState(enabled);
        fakeAlbumSwitch.setSlideListener(new SlideSwitch.SlideListener()
        {
            @Override
            public void onOpen()
            {
                ActionTracker.trackFakeAlbumOn();
                // True when a fake-album PIN is already stored for this user; then the on-state is
                // shown at once, otherwise PinCodeActivity opens so that a PIN can be set.
                boolean first = SettingsStore.getInstance().hasFakeAlbumPin(SettingsStore.getInstance().getCurrentUserId());
                // The enabled flag is stored before the PIN check, so it is already true while
                // PinCodeActivity is showing; when this screen returns, onStart reads back
                // whatever is stored then.
                SettingsStore.getInstance().setFakeAlbumEnabled(SettingsStore.getInstance().getCurrentUserId(), true);
                if(first)
                {
                    switchText.setText(R.string.fake_privacy_switch_on);
                    offLayout.setVisibility(View.GONE);
                    resetPinLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    startActivity(new Intent(FakePrivacyAlbumActivity.this, PinCodeActivity.class));
                }
            }

            @Override
            public void onClose()
            {
                ActionTracker.trackFakeAlbumOff();
                switchText.setText(R.string.fake_privacy_switch_off);
                resetPinLayout.setVisibility(View.GONE);
                offLayout.setVisibility(View.VISIBLE);
                // Turning off only clears the enabled flag and leaves any PIN as stored, so
                // turning back on skips PinCodeActivity whenever hasFakeAlbumPin still reports
                // one.
                SettingsStore.getInstance().setFakeAlbumEnabled(SettingsStore.getInstance().getCurrentUserId(), false);
            }
        });

        resetPinLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The reset marker is written before PinCodeActivity opens, the same screen used
                // for first-time setup, so it is already set when that screen starts.
                SettingsStore.getInstance().setFakePinReset(SettingsStore.getInstance().getCurrentUserId(), true);
                startActivity(new Intent(FakePrivacyAlbumActivity.this, PinCodeActivity.class));
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ActionTracker.trackFakeAlbumExit();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is tracked as an exit just like the arrow; since false is returned for every key,
        // other keys are neither handled here nor passed to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            ActionTracker.trackFakeAlbumExit();
            finish();
        }
        return false;
    }

    @Override
    protected void onStart()
    {
        // Re-syncs the switch with the stored value, for example after returning from
        // PinCodeActivity. The text and layouts are updated to match the switch.
        super.onStart();

        enabled = SettingsStore.getInstance().isFakeAlbumEnabled(SettingsStore.getInstance().getCurrentUserId());
        fakeAlbumSwitch.setState(enabled);
        switchText.setText(enabled ? R.string.fake_privacy_switch_on : R.string.fake_privacy_switch_off);
        offLayout.setVisibility(enabled ? View.GONE : View.VISIBLE);
        resetPinLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);

    }
}
