/*
 * Drives a video player from a full overlay of controls: a play button, a seek bar, current and
 * total time labels, volume, fullscreen and back buttons, and a loading spinner. It talks to an
 * IVideoPlayerControl that the superclass holds through a soft reference. Player callbacks such as
 * onVideoStart, onVideoProgress and onLoadingChanged update the widgets, and clicks and seek drags
 * call back into the player. A main-looper handler hides the controls 3 seconds after playback
 * starts or after each interaction, and a tap while they are hidden brings them back. Fullscreen
 * state is simply whether mScreenSwitchUtil is non-null: toFullScreen creates it, while
 * toNormalScreen restores the saved system UI flags and clears it.
 */
package com.alibaba.sdk.android.mediaplayer.adapter.uicontrolleradapter;

import android.alibaba.support.util.LogUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.sdk.android.mediaplayer.model.ScreenOrientationType;
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil;
import com.alibaba.sdk.android.mediaplayer.utils.ScreenSwitchUtil;
import com.taobao.media.MediaTimeUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

public class CompleteUIControllerAdapter extends CoverImageUIControllerAdapter implements View.OnClickListener {
    private final static String TAG = CompleteUIControllerAdapter.class.getSimpleName() + ".AliSourcingMedia";
    /**
     * Delay in milliseconds used every time a hide message is scheduled; each new schedule follows
     * a removeMessages, except at onVideoStart, onStopTrackingTouch and the back key.
     */
    private final static int HIDE_CONTROLLER_VIEW_DELAY_TIME = 3000;
    /**
     * The only message code UIControllerHandler acts on; every other code is ignored.
     */
    private final static int MSG_WHAT_HIDE_CONTROLLER_VIEW = 0x1002;
    private final static int ANIMATION_DURATION = 200;
    private final View mRootView;
    private final ProgressBar mProgressBar;
    private final ImageView mIvPlay;
    private final TextView mTvCurrentTime;
    private final SeekBar mSeekBar;
    private final TextView mTvTotalTime;
    private final ImageView mIvVolume;
    private final ImageView mIvFullscreen;
    private final ImageView mIvBack;

    private final View mLlBottomLayout;

    /**
     * Minimum widths measured from sample text, so the current-time label keeps a steady width as
     * its digits change; onVideoProgress switches between the two at the one-hour mark.
     */
    private final int mLiteCurrentTimeMinWidth;
    private final int mBigCurrentTimeMinWidth;

    private RotateAnimation mProgressBarAnimation;
    /**
     * Gates both showLoadingProgress and hideLoadingProgress; when false, the spinner never
     * appears and loading never swaps the play button out.
     */
    private boolean mNeedLoadingProgress = true;
    /**
     * Stays false until onVideoStart; before that, loading callbacks are ignored and clicks skip
     * the auto-hide handling.
     */
    private boolean mVideoStarted = false;
    /**
     * A non-null value means fullscreen, as isLandscapeScreen reports; it is created in
     * toFullScreen and nulled at the end of toNormalScreen.
     */
    private ScreenSwitchUtil mScreenSwitchUtil = null;
    /**
     * Captured before the bars are hidden and written back when leaving fullscreen.
     */
    private int mSrcSystemUiVisibility;
    /**
     * Starts true because the inflated controls are visible and not yet translated.
     */
    private boolean mPlayControllerViewIsShowing = true;
    private OnScreenSwitchListener mOnScreenSwitchListener;
    private final UIControllerHandler mUiControllerHandler = new UIControllerHandler(this);

    public CompleteUIControllerAdapter(Context context) {
        this(context, null);
    }

    public CompleteUIControllerAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompleteUIControllerAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_complete_ui_controller, this, false);
        mProgressBar = mRootView.findViewById(R.id.progress_bar);
        mIvPlay = mRootView.findViewById(R.id.iv_play);
        mTvCurrentTime = mRootView.findViewById(R.id.tv_current_time);
        mSeekBar = mRootView.findViewById(R.id.seek_bar);
        // Forced left-to-right, so progress grows rightward even under an RTL locale, which keeps
        // it matching the progress/max fraction sent to seek.
        mSeekBar.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        mTvTotalTime = mRootView.findViewById(R.id.tv_total_time);
        mIvVolume = mRootView.findViewById(R.id.iv_volume);
        mIvFullscreen = mRootView.findViewById(R.id.iv_fullscreen);
        mIvBack = mRootView.findViewById(R.id.iv_back);
        mLlBottomLayout = mRootView.findViewById(R.id.ll_bottom_layout);
        mLiteCurrentTimeMinWidth = (int) Math.ceil(mTvCurrentTime.getPaint().measureText("00:00"));
        mTvCurrentTime.setMinWidth(mLiteCurrentTimeMinWidth);
        mBigCurrentTimeMinWidth = (int) Math.ceil(mTvCurrentTime.getPaint().measureText("00:00:00"));
        // Must run before the posted showLoadingProgress, because that method does nothing while
        // mProgressBarAnimation is still null.
        initView();
        addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Deferred through the view's message queue instead of running inside the constructor, so
        // the spinner starts once the view is live.
        post(() -> {
            //显示加载动画
            showLoadingProgress();
        });
        //不需要展示封面图
        setEmptyDefaultImage();
    }

    /**
     * Fades the play and back buttons to transparent and slides the bottom bar down by its own
     * height; the views keep their visibility, and only alpha and translation change. If the bar
     * has not been laid out yet, getHeight is 0 and it does not move.
     */
    private void animationHide() {
        mIvPlay.animate()
                .alphaBy(1f)
                .alpha(0f)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        mIvBack.animate()
                .alphaBy(1f)
                .alpha(0f)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        mLlBottomLayout.animate()
                .translationY(mLlBottomLayout.getHeight())
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    private void animationShow() {
        mIvPlay.animate()
                .alphaBy(0f)
                .alpha(1f)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        mIvBack.animate()
                .alphaBy(0f)
                .alpha(1f)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        mLlBottomLayout.animate()
                .translationY(0)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Swaps the spinner back to the play button, but only when the flag allows it and the spinner
     * is not already GONE, so repeated calls are harmless.
     */
    private void hideLoadingProgress() {
        if (mNeedLoadingProgress && mProgressBar.getVisibility() != View.GONE) {
            mProgressBarAnimation.cancel();
            mProgressBar.clearAnimation();
            mProgressBar.setVisibility(View.GONE);
            mIvPlay.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView() {
        mIvVolume.setSelected(false);
        mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.tbavsdk_video_loading));
        // One full turn about the view's centre every 600 ms. The linear interpolator keeps the
        // speed constant, and INFINITE repeats it until hideLoadingProgress cancels it.
        mProgressBarAnimation = new RotateAnimation(0, 360
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        mProgressBarAnimation.setDuration(600);
        mProgressBarAnimation.setInterpolator(new LinearInterpolator());
        mProgressBarAnimation.setRepeatCount(Animation.INFINITE);

        mIvPlay.setOnClickListener(this);
        mIvVolume.setOnClickListener(this);
        mIvFullscreen.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        // Root taps go through onClick too, so a tap on any empty area re-shows hidden controls.
        mRootView.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the controls from auto-hiding while the thumb is being dragged.
                mUiControllerHandler.removeMessages(MSG_WHAT_HIDE_CONTROLLER_VIEW);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The guard prevents dividing by zero below; max is only set from the percent
                // argument in onVideoProgress.
                int max = seekBar.getMax();
                if (max <= 0) {
                    return;
                }
                IVideoPlayerControl videoPlayerControl = mPlayerControlSoftReference.get();
                if (videoPlayerControl != null) {
                    // A paused video is started before seeking, so releasing the thumb always
                    // leaves playback running.
                    if (!videoPlayerControl.isPlaying()) {
                        videoPlayerControl.start();
                    }
                    // For example, progress 30000 on a max of 120000 gives 0.25, a quarter of the
                    // way through.
                    float seekProgress = 1.0f * seekBar.getProgress() / seekBar.getMax();
                    videoPlayerControl.seek(seekProgress);
                }

                // Re-arms the hide timer that was cancelled when the drag began.
                mUiControllerHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_CONTROLLER_VIEW, HIDE_CONTROLLER_VIEW_DELAY_TIME);
            }
        });
    }

    private void showLoadingProgress() {
        if (mNeedLoadingProgress && mProgressBarAnimation != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setAnimation(mProgressBarAnimation);
            mProgressBarAnimation.start();
            mIvPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing without a parent, because ScreenSwitchUtil is built around the parent view.
     */
    private void toFullScreen() {
        ViewParent parent = getParent();
        if (null == parent) {
            LogUtil.e(TAG, "onAttachedToWindow null==parent");
            return;
        }
        if (null == mScreenSwitchUtil) {
            mScreenSwitchUtil = new ScreenSwitchUtil((View) parent);
        }
        // The focus request is delayed 200 ms so that this view, and therefore dispatchKeyEvent,
        // gets the back key in fullscreen.
        postDelayed(() -> {
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();//关键点，如果不设置为focused点击控制台切换不到竖屏模式。
        }, 200);
        // Orientation switches first, then the current system UI flags are saved before the bars
        // are hidden; saving after hideBar would record the hidden state and toNormalScreen would
        // restore that.
        mScreenSwitchUtil.toLandscapeScreenBySystem();
        //前屏幕样式切换
        mSrcSystemUiVisibility = MediaLibUtil.getSystemUiVisibility(getContext());
        //隐藏状态栏和导航栏
        MediaLibUtil.hideBar(getContext());
        changeViewState();
        if (null != mOnScreenSwitchListener) {
            mOnScreenSwitchListener.onToFullScreen();
        }
    }

    /**
     * Returns early when not fullscreen, so a back tap or key in normal mode changes nothing.
     */
    private void toNormalScreen() {
        if (null == mScreenSwitchUtil) {
            return;
        }
        mScreenSwitchUtil.toPortraitScreenBySystem();
        MediaLibUtil.setSystemUiVisibility(getContext(), mSrcSystemUiVisibility);
        changeViewState();
        if (null != mOnScreenSwitchListener) {
            mOnScreenSwitchListener.onToNormalScreen();
        }
        mScreenSwitchUtil = null;
    }

    /**
     * Applies styling only while a ScreenSwitchUtil exists. Normal and portrait-fullscreen hide
     * the back button and use the plain bottom colour, landscape shows back with the drawable
     * background, and any other type leaves the widgets alone.
     */
    public void changeViewState() {
        if (null == mScreenSwitchUtil) return;
        switch (mScreenSwitchUtil.getScreenOrientationType()) {
            case NORMAL:
            case PORTRAIT_FULL_SCREEN:
                mIvBack.setVisibility(View.GONE);
                mIvFullscreen.setSelected(false);
                mLlBottomLayout.setBackgroundColor(getContext().getResources().getColor(R.color.video_bottom_controller_bg));
                break;
            case LANDSCAPE_FULL_SCREEN:
                mIvFullscreen.setSelected(true);
                mIvBack.setVisibility(View.VISIBLE);
                mLlBottomLayout.setBackgroundResource(R.drawable.shape_video_play_background);
                break;
        }
        // Resyncs the volume icon with the player's real mute state after each layout change.
        changeVolumeState();
    }

    public void changeVolumeState() {
        IVideoPlayerControl videoPlayerControl = mPlayerControlSoftReference.get();
        if (null != videoPlayerControl && mIvVolume != null) {
            mIvVolume.setSelected(videoPlayerControl.isMute());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a back key press in fullscreen is consumed; key up and every other key go to the
        // superclass.
        if (KeyEvent.ACTION_DOWN == event.getAction() && KeyEvent.KEYCODE_BACK == event.getKeyCode() && isLandscapeScreen()) {
            toNormalScreen();
            IVideoPlayerControl videoPlayerControl = getVideoPlayerControl();
            // Still returns true without a player, so the back press never leaves the screen once
            // fullscreen has been exited.
            if (null == videoPlayerControl) return true;
            if (videoPlayerControl.isPlaying()) {
                mUiControllerHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_CONTROLLER_VIEW, HIDE_CONTROLLER_VIEW_DELAY_TIME);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean isLandscapeScreen() {
        return null != mScreenSwitchUtil;
    }

    @Override
    public void onClick(View v) {
        SoftReference<IVideoPlayerControl> softReference = mPlayerControlSoftReference;
        if (null == softReference) {
            return;
        }
        IVideoPlayerControl videoPlayerControl = softReference.get();
        if (videoPlayerControl == null) {
            return;
        }
        // After playback has started, a tap while the controls are hidden only reveals them and
        // restarts the timer; the tapped button's action is skipped. When they are showing, the
        // timer restarts and the action runs.
        if (mVideoStarted) {
            if (!mPlayControllerViewIsShowing) {
                mUiControllerHandler.removeMessages(MSG_WHAT_HIDE_CONTROLLER_VIEW);
                showPlayControllerView(true);
                mUiControllerHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_CONTROLLER_VIEW, HIDE_CONTROLLER_VIEW_DELAY_TIME);
                return;
            }
            mUiControllerHandler.removeMessages(MSG_WHAT_HIDE_CONTROLLER_VIEW);
            mUiControllerHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_CONTROLLER_VIEW, HIDE_CONTROLLER_VIEW_DELAY_TIME);
        }

        int viewId = v.getId();
        if (viewId == R.id.iv_play) {
            // Selected means playing, matching setPlayState; the toggled state picks start or
            // pause.
            mIvPlay.setSelected(!mIvPlay.isSelected());
            if (mIvPlay.isSelected()) {
                videoPlayerControl.start();
            } else {
                videoPlayerControl.pause();
            }
        } else if (viewId == R.id.iv_fullscreen) {
            //判断当前屏幕是否是横屏
            if (mScreenSwitchUtil == null || mScreenSwitchUtil.getScreenOrientationType() == ScreenOrientationType.NORMAL) {
                // Fullscreen is entered when there is no switch helper or its orientation is
                // NORMAL; any other orientation leaves fullscreen.
                toFullScreen();
            } else {
                //变为竖屏
                toNormalScreen();
            }
        } else if (viewId == R.id.iv_volume) {
            // The icon toggles first, and its new selected state becomes the mute value sent to
            // the player.
            mIvVolume.setSelected(!mIvVolume.isSelected());
            videoPlayerControl.setMute(mIvVolume.isSelected());
        } else if (viewId == R.id.fl_controller_view) {
            // A root tap while the controls are showing only refreshes the fullscreen styling.
            if (mPlayControllerViewIsShowing) {
                changeViewState();
            }
        } else if (viewId == R.id.iv_back) {
            toNormalScreen();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        super.onLoadingChanged(isLoading);
        // Before onVideoStart, loading changes are ignored; the spinner started in the constructor
        // stays until setPlayState or onVideoComplete hides it.
        if (!mVideoStarted) {
            return;
        }
        if (isLoading) {
            showLoadingProgress();
        } else {
            hideLoadingProgress();
        }
    }

    @Override
    public void onVideoComplete() {
        super.onVideoComplete();
        hideLoadingProgress();
        // setPlayState also hides the spinner and shows the play button in its paused state.
        setPlayState(false);
        // Cancels any pending hide before showing, so the controls stay up at the end of playback.
        mUiControllerHandler.removeMessages(MSG_WHAT_HIDE_CONTROLLER_VIEW);
        showPlayControllerView(true);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        setPlayState(false);
        // Pausing cancels the hide timer; controls that are already hidden stay hidden until the
        // next tap.
        mUiControllerHandler.removeMessages(MSG_WHAT_HIDE_CONTROLLER_VIEW);
    }

    @Override
    public void onVideoPlay() {
        super.onVideoPlay();
        setPlayState(true);
    }

    @Override
    public void onVideoPrepared(long totalTime) {
        super.onVideoPrepared(totalTime);
        mTvTotalTime.setText(MediaTimeUtils.msStringForTime((int) totalTime));
    }

    @Override
    public void onVideoProgress(int curr, int percent, float secondaryPercent) {
        super.onVideoProgress(curr, percent, secondaryPercent);
        // Skipped while the bar is pressed, so progress updates do not pull the thumb away from
        // the user's finger.
        if (mSeekBar.isPressed()) {
            return;
        }
        // The percent argument serves as the bar's maximum and curr as its position, the same pair
        // onStopTrackingTouch divides to get the seek fraction.
        if (mSeekBar.getMax() != percent) {
            mSeekBar.setMax(percent);
        }
        mSeekBar.setProgress(curr);
        // 60 * 60 * 1000 = 3,600,000 ms, one hour; beyond it the wider "00:00:00" width is used,
        // otherwise the "00:00" width.
        if (curr > (60 * 60 * 1000)) {
            //大于一小时
            if (mTvCurrentTime.getMinWidth() != mBigCurrentTimeMinWidth) {
                mTvCurrentTime.setMinWidth(mBigCurrentTimeMinWidth);
            }
        } else {
            if (mTvCurrentTime.getMinWidth() != mLiteCurrentTimeMinWidth) {
                mTvCurrentTime.setMinWidth(mLiteCurrentTimeMinWidth);
            }
        }
        mTvCurrentTime.setText(MediaTimeUtils.msStringForTime(curr));
    }

    @Override
    public void onVideoRelease() {
        super.onVideoRelease();
        mUiControllerHandler.removeMessages(MSG_WHAT_HIDE_CONTROLLER_VIEW);
    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();
        setPlayState(true);
        // From here on, loading callbacks drive the spinner and clicks run the auto-hide logic.
        mVideoStarted = true;
        // First auto-hide, 3 seconds after playback starts.
        mUiControllerHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_CONTROLLER_VIEW, HIDE_CONTROLLER_VIEW_DELAY_TIME);
    }

    public void setMute(boolean selected) {
        // Updates only the icon; the player's mute state is not changed here.
        mIvVolume.setSelected(selected);
    }

    public void setNeedLoadingProgress(boolean needLoadingProgress) {
        this.mNeedLoadingProgress = needLoadingProgress;
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
        mOnScreenSwitchListener = onScreenSwitchListener;
    }

    /**
     * Every play-state change also removes the loading spinner.
     */
    public void setPlayState(boolean playing) {
        hideLoadingProgress();
        mIvPlay.setSelected(playing);
    }

    @Override
    public void setVideoPlayerControl(IVideoPlayerControl videoPlayerControl) {
        super.setVideoPlayerControl(videoPlayerControl);
        // Lets the volume icon reflect the mute state of the newly set player.
        changeVolumeState();
    }

    public void showPlayControllerView(boolean show) {
        // When not attached, it returns before updating mPlayControllerViewIsShowing, so the flag
        // keeps its previous value.
        if (mRootView == null || !isAttachedToWindow()) {
            return;
        }
        mPlayControllerViewIsShowing = show;
        if (show) {
            animationShow();
        } else {
            animationHide();
        }
    }

    public void setTotalTime(long totalTime) {
        // Uses the same millisecond formatting as onVideoPrepared, with the value narrowed to int.
        mTvTotalTime.setText(MediaTimeUtils.msStringForTime((int) totalTime));
    }

    /**
     * Notified after each switch into or out of fullscreen, once orientation, system bars and
     * styling have been updated.
     */
    public interface OnScreenSwitchListener {
        void onToFullScreen();

        void onToNormalScreen();
    }

    /**
     * Static and bound to the main looper, holding the adapter only weakly, so a delayed hide
     * message does not keep a discarded adapter alive.
     */
    public static class UIControllerHandler extends Handler {
        WeakReference<CompleteUIControllerAdapter> weakReference;

        public UIControllerHandler(CompleteUIControllerAdapter controllerAdapter) {
            super(Looper.getMainLooper());
            this.weakReference = new WeakReference<>(controllerAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            CompleteUIControllerAdapter uiControllerAdapter = weakReference.get();
            // Returns when the adapter has been garbage-collected, so the hide message is dropped.
            if (uiControllerAdapter == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_HIDE_CONTROLLER_VIEW:
                    // Clears any duplicate hide messages still queued before hiding the controls.
                    uiControllerAdapter.mUiControllerHandler.removeMessages(MSG_WHAT_HIDE_CONTROLLER_VIEW);
                    uiControllerAdapter.showPlayControllerView(false);
                    break;
                default:
                    break;
            }
        }
    }
}
