/*
 * Inflates getLayoutId() into itself and wires the play button, centre panel and seek bar to the
 * player. setMediaPlayer attaches a UniversalVideoView and hooks its prepare, error and completion
 * events to the loading, error and control panels. show() makes the bar visible, starts a loop
 * that refreshes position, times and play state every 500 ms while the bar stays visible, and
 * restarts the hide timer. hide() stops both. doPause and doResume exchange positions in ms with
 * the screen.
 */
package com.dradavan.newlynx.view.gallery.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradavan.newlynx.R;
import com.dradavan.newlynx.view.gallery.photo.gestures.OnTouchCancelListener;

import java.util.Locale;

/**
 * Play/pause button, position bar and times over a UniversalVideoView; a loading panel while the
 * video prepares and an error panel when it can't play. A tap shows or hides the bar and tells
 * the screen to toggle its own controls; the bar hides itself after 3 s.
 */
public class UniversalMediaController extends FrameLayout {
    /**
     * Both in ms: how long the bar stays up, and the refresh period of the progress loop.
     */
    private static final int SHOW_TIME = 3000;
    private static final int PROGRESS_STEP = 500;

    private UniversalVideoView mPlayer;
    private OnTouchCancelListener mOnTouchCancelListener;
    private final View mLoadingLayout;
    private final View mErrorLayout;
    private final View mControlLayout;
    private final View mCenterLayout;
    private final ImageButton mTurnButton;
    private final SeekBar mSeekBar;
    private final TextView mHasPlayed;
    private final TextView mDuration;

    /**
     * Reposted by every show(), so each tap, seek or play change restarts the 3 s count.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The loop ends itself once the bar is hidden; hide() also removes it directly.
            if (mControlLayout.getVisibility() == VISIBLE) {
                postDelayed(this, PROGRESS_STEP);
            }
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called from the constructor, so an override runs before its subclass's own fields are
        // set and must not depend on them.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        mLoadingLayout = findViewById(R.id.loading_layout);
        mErrorLayout = findViewById(R.id.error_layout);
        mControlLayout = findViewById(R.id.control_layout);
        mCenterLayout = findViewById(R.id.center_layout);
        mTurnButton = findViewById(R.id.turn_button);
        mSeekBar = findViewById(R.id.seekbar);
        mHasPlayed = findViewById(R.id.has_played);
        mDuration = findViewById(R.id.duration);
        // Toggles playback, then calls show() to refresh the icon at once and restart the hide
        // timer.
        mTurnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) return;
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                show();
            }
        });
        // updateProgress shows this panel only while paused, so a tap here always means play.
        mCenterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) return;
                mPlayer.start();
                show();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags seek; the progress loop's setProgress calls have fromUser false and
                // cause no seek.
                if (fromUser && mPlayer != null) {
                    mPlayer.seekTo(progress);
                    mHasPlayed.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Holding the thumb keeps the bar up, and letting go restarts the timer through
                // show().
                removeCallbacks(mHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                show();
            }
        });
        // A tap on the controller area outside its buttons toggles the bar and tells the screen.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlLayout.getVisibility() == VISIBLE) {
                    hide();
                } else {
                    show();
                }
                if (mOnTouchCancelListener != null) {
                    mOnTouchCancelListener.onTouchCancel();
                }
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.uvv_player_controller;
    }

    void setMediaPlayer(UniversalVideoView player) {
        mPlayer = player;
        // Preparing ends the loading state. An error swaps loading for the error panel, and
        // returning true marks the error as handled.
        player.setOnPreparedListener(mp -> {
            mLoadingLayout.setVisibility(GONE);
            show();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            mLoadingLayout.setVisibility(GONE);
            mErrorLayout.setVisibility(VISIBLE);
            return true;
        });
        // Showing the bar at the end brings back the play icon and the centre panel.
        player.setOnCompletionListener(mp -> show());
    }

    void showLoading() {
        mErrorLayout.setVisibility(GONE);
        mLoadingLayout.setVisibility(VISIBLE);
    }

    public void setOnTouchCancelListener(OnTouchCancelListener listener) {
        mOnTouchCancelListener = listener;
    }

    public void show() {
        mControlLayout.setVisibility(VISIBLE);
        // Removing before posting keeps a single loop even when show() is called repeatedly.
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, SHOW_TIME);
    }

    public void hide() {
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
        mControlLayout.setVisibility(GONE);
    }

    /**
     * Pauses the video and returns the position it stopped at, in ms.
     */
    public int doPause() {
        if (mPlayer == null) return 0;
        mPlayer.pause();
        show();
        // The position is read after pausing, so it is where playback stopped.
        return mPlayer.getCurrentPosition();
    }

    /**
     * Plays on from position, in ms.
     */
    public void doResume(int position) {
        if (mPlayer == null) return;
        mPlayer.seekTo(position);
        mPlayer.start();
        show();
    }

    private void updateProgress() {
        if (mPlayer == null) return;
        int duration = mPlayer.getDuration();
        int position = mPlayer.getCurrentPosition();
        // An unknown, negative duration becomes 0, so the bar has no range.
        mSeekBar.setMax(Math.max(duration, 0));
        mSeekBar.setProgress(position);
        mHasPlayed.setText(formatTime(position));
        mDuration.setText(formatTime(duration));
        boolean playing = mPlayer.isPlaying();
        mTurnButton.setImageResource(playing ? R.drawable.pause_video_icon : R.drawable.play_video_icon);
        mCenterLayout.setVisibility(playing ? GONE : VISIBLE);
    }

    private static String formatTime(int ms) {
        // 125400 ms gives 125 s, shown as "02:05". Minutes do not wrap at an hour: 3700 s shows as
        // "61:40".
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
