/*
 * Lays playback controls over a video view and drives an IMediaPlayer from them: a play/pause key,
 * a seek bar with times, a back key, a full-screen key, and, in landscape, swipes for brightness,
 * volume and seeking. Once setMediaPlayer gets a player, mProgressRunnable polls it every half
 * second and copies its state into the views, while show and hide set mShowing and a posted
 * runnable hides the controls again. Touches go through onTouchEvent to a GestureDetector whose
 * onScroll picks one gesture per touch, and endGesture commits a seek and clears the gesture state
 * when the finger lifts. mDragging and mPortrait are shared across these paths: the first pauses
 * progress updates and auto-hide, the second gates the gestures. The constructor disables the
 * controls, so touches, the play key and the bar stay inactive until setEnabled(true).
 */
package com.pelveren.lercenker.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelveren.lercenker.R;
import com.pelveren.xplayer.IOrientationChanged;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放控制层，覆盖在{@link VideoView}上：标题栏(返回、标题)、播放/暂停键、进度条(时间、全屏键)，
 * 以及横屏下的手势(左半边上下滑动调亮度，右半边上下滑动调音量，左右滑动快进快退)。
 * <p>
 * 控制键在show()后显示，3秒无操作后隐藏；点击画面切换显示状态。
 */
public class MediaController extends FrameLayout implements IOrientationChanged {
    private static final long HIDE_DELAY = 3000;
    /**
     * How long, in ms, a brightness, volume or seek tip stays on screen after the finger lifts.
     */
    private static final long GESTURE_HIDE_DELAY = 300;
    /**
     * Poll period of mProgressRunnable, in ms.
     */
    private static final long PROGRESS_INTERVAL = 500;
    /**
     * A swipe across the whole width seeks this far (ms).
     */
    private static final long SEEK_RANGE = 100_000;

    /**
     * What the current swipe changes; NONE until the first scroll of a touch fixes a mode, and
     * again after endGesture.
     */
    private enum GestureMode {NONE, BRIGHTNESS, VOLUME, SEEK}

    private final View mInfoView;
    private final TextView mTitleView;
    private final View mSimpleView;
    private final ImageView mPlayView;
    private final View mStandardView;
    private final SeekBar mProgressBar;
    private final TextView mCurrentTimeView;
    private final TextView mTotalTimeView;
    private final ImageView mResizeView;
    private final View mGestureBrightness;
    private final TextView mGestureBrightnessValue;
    private final View mGestureVolume;
    private final ImageView mGestureVolumeIcon;
    private final TextView mGestureVolumeValue;
    private final View mGestureSeek;
    private final TextView mGestureSeekValue;
    private final TextView mGestureSeekTarget;
    private final TextView mGestureSeekTotal;
    private final GestureDetector mGestureDetector;
    private final AudioManager mAudioManager;

    /**
     * Null before setMediaPlayer and after release; public methods check it, and the gesture
     * helpers run only from onScroll, which returns early without a player.
     */
    private IMediaPlayer mMediaPlayer;
    private OnPlayListener mOnPlayListener;
    private OnStopListener mOnStopListener;
    private OnBackClickListener mOnBackClickListener;

    private boolean mShowing = false;
    private boolean mSimpleControl = false;
    private boolean mTitleEnabled = true;
    private boolean mGestureControl = false;
    private boolean mAutoRotation = false;
    /**
     * Set only by the orientation callbacks and true at start, so swipe gestures stay off until
     * onLandscapeOrientation runs.
     */
    private boolean mPortrait = true;
    /**
     * True while the seek bar thumb is held: updateProgress then leaves the bar and the current
     * time alone, and show posts no auto-hide.
     */
    private boolean mDragging = false;

    private GestureMode mGestureMode = GestureMode.NONE;
    /**
     * Start values captured at the first move of a gesture, -1 meaning not yet captured;
     * brightness and volume follow the start plus the total swipe from touch-down, not the last
     * small move.
     */
    private float mGestureStartBrightness = -1f;
    private int mGestureStartVolume = -1;
    private long mGestureSeekPosition = -1;

    /**
     * Kept as fields so removeCallbacks cancels exactly the post made earlier.
     */
    private final Runnable mHideRunnable = this::hide;

    private final Runnable mHideGestureRunnable = this::hideGestureTips;

    /**
     * Re-posts itself while a player is set, so the time, the progress and the play key follow the
     * player whoever starts or pauses it.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Without a player the loop ends, so setMediaPlayer(null) or release stops polling.
            if (mMediaPlayer != null) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public MediaController(Context context) {
        super(context);
        inflate(context, R.layout.view_media_controller, this);
        mInfoView = findViewById(R.id.view_media_info_ref);
        mTitleView = findViewById(R.id.media_info_title);
        mSimpleView = findViewById(R.id.view_media_ctrl_simple_ref);
        mPlayView = findViewById(R.id.media_ctrl_simple_play);
        mStandardView = findViewById(R.id.view_media_ctrl_standard_ref);
        mProgressBar = findViewById(R.id.media_ctrl_progress);
        mCurrentTimeView = findViewById(R.id.media_ctrl_current_time);
        mTotalTimeView = findViewById(R.id.media_ctrl_total_time);
        mResizeView = findViewById(R.id.media_ctrl_resize);
        mGestureBrightness = findViewById(R.id.media_ctrl_gesture_brightness);
        mGestureBrightnessValue = findViewById(R.id.media_ctrl_gesture_brightness_value);
        mGestureVolume = findViewById(R.id.media_ctrl_gesture_volume);
        mGestureVolumeIcon = findViewById(R.id.media_ctrl_gesture_volume_icon);
        mGestureVolumeValue = findViewById(R.id.media_ctrl_gesture_volume_value);
        mGestureSeek = findViewById(R.id.media_ctrl_gesture_ff);
        mGestureSeekValue = findViewById(R.id.media_ctrl_gesture_ff_value);
        mGestureSeekTarget = findViewById(R.id.media_ctrl_gesture_ff_target);
        mGestureSeekTotal = findViewById(R.id.media_ctrl_gesture_ff_total);

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mGestureDetector = new GestureDetector(context, mGestureListener);

        // After the listener runs, the screen is asked back to portrait, leaving full screen.
        findViewById(R.id.media_info_back).setOnClickListener(v -> {
            if (mOnBackClickListener != null) {
                mOnBackClickListener.onBackClick();
            }
            requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        });
        mPlayView.setOnClickListener(v -> {
            if (mMediaPlayer == null) {
                return;
            }
            if (mMediaPlayer.isPlaying()) {
                pause();
            } else {
                start();
            }
            // Restarts the 3 second hide timer, so the controls stay up after a tap on the key.
            show();
        });
        mResizeView.setOnClickListener(v -> {
            // Without auto rotation the full-screen key does nothing; mPortrait picks the other
            // orientation.
            if (mAutoRotation) {
                requestOrientation(mPortrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        });
        mProgressBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // Starts with the full-screen key, the controls and the gesture tips hidden.
        mResizeView.setVisibility(GONE);
        hide();
        hideGestureTips();
        setEnabled(false);
    }

    /**
     * Only the play key, without title and progress bar.
     */
    public MediaController enableSimpleControl(boolean enable) {
        mSimpleControl = enable;
        updateControlsVisibility();
        return this;
    }

    /**
     * The title bar (back key and title).
     */
    public MediaController enableTitle(boolean enable) {
        mTitleEnabled = enable;
        updateControlsVisibility();
        return this;
    }

    /**
     * Brightness, volume and seek by swiping, in landscape.
     */
    public MediaController enableGestureControl(boolean enable) {
        mGestureControl = enable;
        return this;
    }

    /**
     * Lets the full-screen key turn the screen to landscape and back.
     */
    public MediaController enableAutoRotation(boolean enable) {
        mAutoRotation = enable;
        return this;
    }

    /**
     * Shows or hides the full-screen key.
     */
    public void togglePlayerSizeCtrlViewState(boolean show) {
        mResizeView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }

    public void setOnStopListener(OnStopListener listener) {
        mOnStopListener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        mOnBackClickListener = listener;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * The player to control; null when the player is stopped and released.
     */
    public void setMediaPlayer(IMediaPlayer player) {
        mMediaPlayer = player;
        // Removing first keeps a single poll loop even when a player is set twice; each post would
        // otherwise add another loop.
        removeCallbacks(mProgressRunnable);
        if (player != null) {
            post(mProgressRunnable);
        } else {
            // With no player to poll, the key is reset to the play icon here.
            mPlayView.setImageResource(R.mipmap.ic_videoview_play);
        }
    }

    /**
     * Puts this controller over the video view.
     */
    public void attachView(VideoView videoView) {
        // A view can have only one parent, so it is taken out of any earlier one before addView.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoView.addView(this, params);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The children are switched too, because their clicks and drags don't go through
        // onTouchEvent's isEnabled check.
        super.setEnabled(enabled);
        mPlayView.setEnabled(enabled);
        mProgressBar.setEnabled(enabled);
    }

    /**
     * Shows the controls; they hide again after 3 seconds without use.
     */
    public void show() {
        mShowing = true;
        updateControlsVisibility();
        updateProgress();
        removeCallbacks(mHideRunnable);
        // No hide is posted while the thumb is held; onStopTrackingTouch calls show again, which
        // posts it then.
        if (!mDragging) {
            postDelayed(mHideRunnable, HIDE_DELAY);
        }
    }

    private void hide() {
        mShowing = false;
        removeCallbacks(mHideRunnable);
        updateControlsVisibility();
    }

    private void hideGestureTips() {
        mGestureBrightness.setVisibility(GONE);
        mGestureVolume.setVisibility(GONE);
        mGestureSeek.setVisibility(GONE);
    }

    private void updateControlsVisibility() {
        // Title bar needs both mShowing and mTitleEnabled; the play key shows whenever mShowing;
        // the progress row also needs the standard layout.
        mInfoView.setVisibility(mShowing && mTitleEnabled ? VISIBLE : GONE);
        mSimpleView.setVisibility(mShowing ? VISIBLE : GONE);
        mStandardView.setVisibility(mShowing && !mSimpleControl ? VISIBLE : GONE);
    }

    /**
     * The end was reached: the controls stay shown, with the play key to start again.
     */
    public void onComplete() {
        // Cancelling the pending hide keeps the controls up if they are showing, and the bar is
        // filled to its max whatever position the player last reported.
        removeCallbacks(mHideRunnable);
        mPlayView.setImageResource(R.mipmap.ic_videoview_play);
        mProgressBar.setProgress(mProgressBar.getMax());
    }

    public void start() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.start();
        updateProgress();
        // onPlay fires only when the player reports playing after start, while pause below calls
        // onStop every time.
        if (mMediaPlayer.isPlaying() && mOnPlayListener != null) {
            mOnPlayListener.onPlay();
        }
    }

    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.pause();
        updateProgress();
        if (mOnStopListener != null) {
            mOnStopListener.onStop();
        }
    }

    /**
     * Detaches this controller from its video view and drops the player and the listeners.
     */
    public void release() {
        // All three runnables are cancelled so none runs against the dropped player or a detached
        // view.
        removeCallbacks(mHideRunnable);
        removeCallbacks(mHideGestureRunnable);
        removeCallbacks(mProgressRunnable);
        mMediaPlayer = null;
        mOnPlayListener = null;
        mOnStopListener = null;
        mOnBackClickListener = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onLandscapeOrientation() {
        // Leaving portrait enables swipes and swaps the key to the shrink icon.
        mPortrait = false;
        mResizeView.setImageResource(R.mipmap.ic_videoview_narrow);
    }

    @Override
    public void onPortraitOrientation() {
        mPortrait = true;
        mResizeView.setImageResource(R.mipmap.ic_videoview_enlarge);
        // A tip shown in landscape would otherwise stay over the portrait view.
        hideGestureTips();
    }

    private void requestOrientation(int orientation) {
        // Only an Activity can change orientation; with any other context the request is dropped.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(orientation);
        }
    }

    private void updateProgress() {
        if (mMediaPlayer == null) {
            return;
        }
        // The play icon and the total time follow the player on every poll, even while the thumb
        // is dragged.
        long duration = mMediaPlayer.getDuration();
        long position = mMediaPlayer.getCurrentPosition();
        mPlayView.setImageResource(mMediaPlayer.isPlaying()
                ? R.mipmap.ic_videoview_pause : R.mipmap.ic_videoview_play);
        mTotalTimeView.setText(formatTime(duration));
        // Returning here keeps the user's thumb position and its time label from being overwritten
        // mid-drag.
        if (mDragging) {
            return;
        }
        mCurrentTimeView.setText(formatTime(position));
        // A negative duration from the player is clamped to a max of 0.
        mProgressBar.setMax((int) Math.max(duration, 0));
        mProgressBar.setProgress((int) position);
    }

    /**
     * 格式化时间，如 01:05 或 1:01:05
     */
    private static String formatTime(long ms) {
        // For example 65000 ms gives s = 65 and "01:05"; 3665000 ms gives s = 3665 and "1:01:05";
        // negative input gives "00:00".
        long s = Math.max(ms, 0) / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change the label here; progress set by updateProgress already wrote
            // the label itself.
            if (fromUser) {
                mCurrentTimeView.setText(formatTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mDragging = true;
            removeCallbacks(mHideRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            if (mMediaPlayer != null) {
                // The player seeks once, on release, not on every drag step.
                mMediaPlayer.seekTo(seekBar.getProgress());
            }
            show();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled controller pass touches to the views beneath it.
        if (!isEnabled()) {
            return false;
        }
        // The detector sees every event, and up or cancel also ends the gesture, since its
        // listener gets no call when a finger lifts after a scroll.
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endGesture();
        }
        return handled || super.onTouchEvent(event);
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the touch so the detector gets the rest of it; the mode is
            // cleared for the new touch.
            mGestureMode = GestureMode.NONE;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mShowing) {
                hide();
            } else {
                show();
            }
            return true;
        }

        /**
         * 竖屏下不响应手势。The mode is fixed by the first move: sideways seeks, up/down on the left
         * half sets the brightness, on the right half the volume.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // e1 can be null, and with no start point no swipe distance can be measured.
            if (!mGestureControl || mPortrait || e1 == null || mMediaPlayer == null) {
                return false;
            }
            // Totals from touch-down, not the per-move distanceX and distanceY used below to pick
            // the mode.
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            if (mGestureMode == GestureMode.NONE) {
                // Ties go to seeking; a vertical first move picks brightness on the left half and
                // volume on the right.
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    mGestureMode = GestureMode.SEEK;
                } else if (e1.getX() < getWidth() / 2f) {
                    mGestureMode = GestureMode.BRIGHTNESS;
                } else {
                    mGestureMode = GestureMode.VOLUME;
                }
                // A tip hide still pending from the last gesture is cancelled so it can't hide the
                // new tip.
                removeCallbacks(mHideGestureRunnable);
                hideGestureTips();
            }
            switch (mGestureMode) {
                case SEEK:
                    // Fraction of the width swiped, e.g. 540 px on a 1080 px view gives 0.5, a
                    // seek of 50000 ms forward.
                    onSeekGesture(dx / getWidth());
                    break;
                case BRIGHTNESS:
                    // Screen y grows downward, so the sign is flipped to make an upward swipe
                    // raise the value.
                    onBrightnessGesture(-dy / getHeight());
                    break;
                case VOLUME:
                    onVolumeGesture(-dy / getHeight());
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private void onSeekGesture(float percent) {
        long duration = mMediaPlayer.getDuration();
        // With no known duration no target is set and mGestureSeekPosition stays -1, so endGesture
        // won't seek.
        if (duration <= 0) {
            return;
        }
        long position = mMediaPlayer.getCurrentPosition();
        // E.g. position 30000, duration 60000, percent 0.5: 30000 + 50000 = 80000, clamped to
        // 60000, so the offset is 30 and the tip reads "+30s".
        mGestureSeekPosition = Math.max(0, Math.min(duration, position + (long) (SEEK_RANGE * percent)));
        long offset = (mGestureSeekPosition - position) / 1000;
        mGestureSeek.setVisibility(VISIBLE);
        // Negative offsets carry their own minus sign; zero shows as "0s".
        mGestureSeekValue.setText((offset > 0 ? "+" : "") + offset + "s");
        mGestureSeekTarget.setText(formatTime(mGestureSeekPosition) + "/");
        mGestureSeekTotal.setText(formatTime(duration));
    }

    private void onBrightnessGesture(float percent) {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        WindowManager.LayoutParams attributes = ((Activity) getContext()).getWindow().getAttributes();
        // Captured once per gesture; endGesture sets it back to -1.
        if (mGestureStartBrightness < 0) {
            // A negative window brightness means the system's; 0.5 is taken as the start then.
            mGestureStartBrightness = attributes.screenBrightness < 0 ? 0.5f
                    : Math.max(attributes.screenBrightness, 0.01f);
        }
        // E.g. start 0.5 and an upward swipe of 0.3 of the height give 0.8, shown as "80%";
        // results are kept within 0.01 to 1.0.
        attributes.screenBrightness = Math.max(0.01f, Math.min(1.0f, mGestureStartBrightness + percent));
        ((Activity) getContext()).getWindow().setAttributes(attributes);
        mGestureBrightness.setVisibility(VISIBLE);
        mGestureBrightnessValue.setText((int) (attributes.screenBrightness * 100) + "%");
    }

    private void onVolumeGesture(float percent) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (mGestureStartVolume < 0) {
            mGestureStartVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // E.g. max 15, start 5, percent 0.4: 5 + 6 = 11, shown as 11 * 100 / 15 = 73%.
        int volume = Math.max(0, Math.min(max, mGestureStartVolume + (int) (percent * max)));
        // Flags 0 set the music volume without extra feedback flags such as the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // A max of 0 would divide by zero, so it shows 0%.
        int volumePercent = max > 0 ? volume * 100 / max : 0;
        mGestureVolume.setVisibility(VISIBLE);
        mGestureVolumeIcon.setImageResource(volumePercent == 0
                ? R.mipmap.ic_preview_audio_off : R.mipmap.ic_preview_audio_on);
        mGestureVolumeValue.setText(volumePercent + "%");
    }

    /**
     * The finger is lifted: a seek gesture seeks now, and the gesture tip hides shortly after.
     */
    private void endGesture() {
        // mGestureSeekPosition stays -1 when onSeekGesture returned early, and then nothing seeks.
        if (mGestureMode == GestureMode.SEEK && mGestureSeekPosition >= 0 && mMediaPlayer != null) {
            mMediaPlayer.seekTo(mGestureSeekPosition);
            updateProgress();
        }
        // Tips hide a short time after a gesture that changed something; a plain tap posts
        // nothing.
        if (mGestureMode != GestureMode.NONE) {
            postDelayed(mHideGestureRunnable, GESTURE_HIDE_DELAY);
        }
        // All gesture state is reset so the next touch starts from fresh values.
        mGestureMode = GestureMode.NONE;
        mGestureStartBrightness = -1f;
        mGestureStartVolume = -1;
        mGestureSeekPosition = -1;
    }

    /**
     * Called from start only when the player reports playing afterward.
     */
    public interface OnPlayListener {
        void onPlay();
    }

    /**
     * Called from pause each time it runs with a player.
     */
    public interface OnStopListener {
        void onStop();
    }

    public interface OnBackClickListener {
        void onBackClick();
    }
}
