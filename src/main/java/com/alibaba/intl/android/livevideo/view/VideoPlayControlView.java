/*
 * A RelativeLayout that puts a VideoPlayView at its center and lays inflated controls over it: top
 * and bottom bars, seek bar, time texts, play/pause, close and full-screen buttons, no-wifi and
 * no-network panels, and a loading view. It acts as the player's listener. A start callback
 * schedules a repeating timer whose task posts refreshTime to the UI thread to move the time text
 * and seek bar. Completion resets the controls, and a stop cancels the task and builds a new one.
 * Clicks are forwarded to MediaPlayControllerListener and pause or resume playback. Outside
 * portrait, touches show the bars, which hide again 3000 ms later. onDestroy sets the timer to
 * null, so no start callback may come after it.
 */
package com.alibaba.intl.android.livevideo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.intl.media.R;
import com.alivc.player.MediaPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayControlView extends RelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, VideoPlayView.MediaPlayerListener,
        MediaPlayer.MediaPlayerStopedListener {
    /**
     * Time in milliseconds from arming delayHideRunnable until the bars are hidden.
     */
    public static final long CONTROLLER_ACTION_HIDEN_DELAY = 3000;

    public interface MediaPlayControllerListener {
        public void onClose();

        public void onFullScreen();

        public void onShowActions();

        public void onPlay();

        public void onPause();
    };

    /**
     * Used as both the first delay and the period of the progress timer, so refreshTime runs about
     * three times a second.
     */
    public static final long TIMER_PER = 300;

    private VideoPlayView mVideoPlayView;
    private View mTopControlV;
    private View mBottomControlV;
    private TextView mPlayTimeTv;
    private TextView mTotalTimeTv;
    private SeekBar mSeekBar;
    private ImageView mPlayAndPauseV;
    private ImageView mCloseIV;
    private ImageView mFullScreenIv;
    private View mWithOutWifiV;
    private View mWithOutNetworkV;
    private View mLoadingV;
    private boolean mIsInited = false;
    private VideoPlayView.MediaPlayerListener mMediaPlayerListener;
    private MediaPlayControllerListener mMediaPlayControllerListener;
    /**
     * Cleared by a user pause and by completion, and set by a user play. continuePlay resumes only
     * while it is true, so hideWifiDisable(true) does not undo a pause the user made.
     */
    private boolean mUserControllViewPlayFlag = true;
    /**
     * True while the seek bar thumb is being dragged. refreshTime then leaves the bar alone, so it
     * does not pull the thumb back under the finger.
     */
    private boolean mIsSeek = false;
    private Timer mTimer = new Timer();
    /**
     * A cancelled TimerTask cannot be scheduled again, so cleanTimerTask replaces this field with
     * a new task from buildTimerTask.
     */
    private TimerTask mTimerTask = buildTimerTask();
    /**
     * Position seen on the previous refresh. If it has not changed while playing, the loading view
     * is shown.
     */
    private int mPlayedCurrentTime = 0;
    /**
     * Position in ms to seek to at first rendering. It is set to -1 once used, so it applies only
     * once.
     */
    private int mInitTime = 0;
    /**
     * Keeps startTimer from scheduling the same task twice, which Timer rejects.
     */
    private boolean isTimerStarted = false;
    /**
     * URL reported by the player's start callbacks. A play click prefers it over
     * mVideoUrlNeedToPlay.
     */
    private String mLastVideoUrl = null;
    private String mVideoUrlNeedToPlay;
    private View mWithOutWifiContinuePlayBtn;
    /**
     * Tracks whether the top and bottom bars are visible. tryShowController and onClick branch on
     * it.
     */
    private boolean isControllerActionsShown = true;
    private String mImageUrl;
    /**
     * True while a hide is pending. It makes postDetailHide arm only once, so touches during that
     * time do not push the hide later: the bars go 3000 ms after the first touch.
     */
    private boolean isAddCallback = false;
    /**
     * Cleared at the start of every format call and shared by all of them.
     */
    private StringBuilder mBuilder = new StringBuilder();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Outside portrait every touch passes through here, so any touch shows the bars or arms
        // the hide delay. In portrait a background tap is left to onClick. The extra calls in
        // onTouchEvent and onInterceptTouchEvent add nothing while a hide is already pending.
        if (getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            tryShowController();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clearing isAddCallback after hiding lets the next touch arm a new hide.
     */
    private Runnable delayHideRunnable = new Runnable() {

        @Override
        public void run() {
            hideControllerActions();
            isAddCallback = false;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Portrait does nothing here. Taps on the background reach onClick through super.
        int orientation = getContext().getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                tryShowController();
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Calls super, so child views still receive the touch after the bars are shown.
        int orientation = getContext().getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                tryShowController();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setMediaPlayerListener(VideoPlayView.MediaPlayerListener mediaPlayerListener) {
        mMediaPlayerListener = mediaPlayerListener;
    }

    public void loadImage(String imageUrl) {
        mImageUrl = imageUrl;
        // mVideoPlayView is created in init, so it exists as soon as the constructor has run.
        mVideoPlayView.loadImage(mImageUrl);
    }

    /**
     * 设置初始化时间
     * 
     * @param initTime
     */
    public void setInitTime(int initTime) {
        this.mInitTime = initTime;
    }

    public int getCurrentTime() {
        return mPlayedCurrentTime;
    }

    public VideoPlayControlView(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayControlView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 初始化
     * 
     * @param context
     */
    private void init(Context context) {
        // Makes this overload run at most once per view. The public no-argument init() is a
        // separate reset method.
        if (mIsInited) {
            return;
        } else {
            mIsInited = true;
        }
        // The view is its own click listener. Background taps reach the view == this branch of
        // onClick.
        setOnClickListener(this);
        setBackgroundResource(R.color.color_standard_N1_9);

        mVideoPlayView = new VideoPlayView(getContext());
        RelativeLayout.LayoutParams layoutParams;
        // The new player may have no layout params, or params of another type. Both are turned
        // into RelativeLayout params so the centering rule can be added.
        if (mVideoPlayView.getLayoutParams() != null) {
            if (mVideoPlayView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                layoutParams =
                        (android.widget.RelativeLayout.LayoutParams) mVideoPlayView
                                .getLayoutParams();
            } else {
                layoutParams = new LayoutParams(mVideoPlayView.getLayoutParams());
            }
        } else {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        mVideoPlayView.setLayoutParams(layoutParams);
        // The player is added before the controls are inflated. Later children are drawn above
        // earlier ones, so the controls sit on top of the video.
        addView(mVideoPlayView);
        // The player's own play overlay is also routed into the play/pause branch of onClick.
        mVideoPlayView.getPlayV().setOnClickListener(this);

        LayoutInflater.from(context).inflate(R.layout.view_video_controller, this, true);

        mWithOutWifiV = findViewById(R.id.live_video_without_wifi_play_v_view_video_controller);
        mWithOutNetworkV =
                findViewById(R.id.live_video_without_network_play_v_view_video_controller);
        mWithOutWifiContinuePlayBtn =
                findViewById(R.id.live_video_without_wifi_play_btn_dpl_view_video_controller);
        mWithOutWifiContinuePlayBtn.setOnClickListener(this);
        mLoadingV = findViewById(R.id.live_video_loading_v_view_video_controller);
        mTopControlV = findViewById(R.id.live_top_control_v_view_video_controller);
        mBottomControlV = findViewById(R.id.live_bottom_control_v_view_video_controller);
        mSeekBar = (SeekBar) findViewById(R.id.play_time_sb_view_video_controller);
        mCloseIV = (ImageView) findViewById(R.id.live_close_iv_view_video_controller);
        mPlayAndPauseV =
                (ImageView) findViewById(R.id.live_play_and_pause_iv_view_video_controller);
        mFullScreenIv = (ImageView) findViewById(R.id.full_screen_iv_view_video_controller);
        mPlayAndPauseV.setOnClickListener(this);
        mCloseIV.setOnClickListener(this);
        mFullScreenIv.setOnClickListener(this);

        mPlayTimeTv = (TextView) findViewById(R.id.play_time_tv_view_video_controller);
        mTotalTimeTv = (TextView) findViewById(R.id.total_time_tv_view_video_controller);
        mSeekBar.setOnSeekBarChangeListener(this);

        // This runs inside the constructor, before any controller listener can be set, so
        // onShowActions is not delivered here. The bars are shown and a hide is armed.
        showControllerActions();
        mVideoPlayView.setMediaPlayerListener(this);
        refreshFullScreen();
    }

    public void setFullScreenIcon(int resId) {
        // Zero or a negative id hides the button. A positive id shows it with that image.
        if (resId <= 0) {
            mFullScreenIv.setVisibility(View.GONE);
        } else {
            mFullScreenIv.setVisibility(View.VISIBLE);
            mFullScreenIv.setImageResource(resId);
        }
    }

    public void setCloseIcon(int resId) {
        if (resId <= 0) {
            mCloseIV.setVisibility(View.GONE);
        } else {
            mCloseIV.setVisibility(View.VISIBLE);
            mCloseIV.setImageResource(resId);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation re-picks the full-screen or exit icon.
        refreshFullScreen();
    };

    public void setMediaPlayControllerListener(MediaPlayControllerListener controlListener) {
        this.mMediaPlayControllerListener = controlListener;
    }

    private void startTimer() {
        // Schedules the current task once. cleanTimerTask clears the flag, so the next start
        // callback can schedule again.
        if (!isTimerStarted) {
            isTimerStarted = true;
            mTimer.schedule(mTimerTask, TIMER_PER, TIMER_PER);
        }
    }

    /**
     * 播放视频
     * 
     * @param url
     */
    public void play(String url) {
        // Clears the no-wifi and no-network panels and shows the pause icon before playback
        // starts.
        hideWifiDisable(false);
        mPlayAndPauseV.setImageResource(R.drawable.ic_video_pause_black);
        if (mVideoPlayView != null) {
            mVideoPlayView.play(url);
        }
    }

    public void setUrl(String url) {
        mVideoUrlNeedToPlay = url;
    }

    public void pauseWithNetworkDisable() {
        pause();
        mWithOutWifiV.setVisibility(View.GONE);
        mWithOutNetworkV.setVisibility(View.VISIBLE);
        if (mVideoPlayView != null) {
            // The play overlay is hidden while a panel is up. The no-network panel has no button
            // of its own.
            mVideoPlayView.getPlayV().setVisibility(View.INVISIBLE);
        }
    }

    public void pauseWithWifiDisable() {
        pause();
        mWithOutWifiV.setVisibility(View.VISIBLE);
        mWithOutNetworkV.setVisibility(View.GONE);
        if (mVideoPlayView != null) {
            mVideoPlayView.getPlayV().setVisibility(View.INVISIBLE);
        }
    }

    public void hideWifiDisable(boolean isContinuePlay) {
        // Resuming goes through continuePlay, which does nothing after a user pause. That method
        // also calls this one with false, so the panels are cleared in either case.
        if (isContinuePlay) {
            continuePlay(mLastVideoUrl);
        }
        mWithOutNetworkV.setVisibility(View.GONE);
        mWithOutWifiV.setVisibility(View.GONE);
        if (mVideoPlayView != null) {
            mVideoPlayView.getPlayV().setVisibility(View.VISIBLE);
        }

    }

    /**
     * 启动销毁
     */
    public void onDestroy() {
        if (mVideoPlayView != null) {
            mVideoPlayView.onDestroy();
        }
        // The task is cancelled, then the timer is purged and cancelled. Afterwards both fields
        // are null, and cleanTimerTask's null check keeps a later stop callback from failing.
        mTimerTask.cancel();
        mTimerTask = null;
        mTimer.purge();
        mTimer.cancel();
        mTimer = null;
        mMediaPlayerListener = null;
        mMediaPlayControllerListener = null;
    }

    public boolean isPlaying() {
        return mVideoPlayView != null && mVideoPlayView.isPlaying();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // refreshTime only updates the loading view while playing, so without this line it could
        // stay visible through a pause.
        mLoadingV.setVisibility(View.GONE);
        mPlayAndPauseV.setImageResource(R.drawable.ic_video_play_arrow_black);
        if (mVideoPlayView != null) {
            mVideoPlayView.pause();
        }

    }

    /**
     * 刷新当前播放时候更新进度条
     */
    public void refreshTime() {
        // refreshTime is called from the Timer thread, so view work is posted to the UI thread.
        // mIsSeek is checked again inside because a drag can begin before the post runs.
        if (!mIsSeek) {
            post(new Runnable() {

                @Override
                public void run() {
                    if (VideoPlayControlView.this.isShown() && !mIsSeek
                            && mVideoPlayView.isPlaying()) {
                        // An equal position means playback did not advance since the last tick,
                        // about 300 ms ago, so the loading view is shown.
                        if (mPlayedCurrentTime == mVideoPlayView.getCurrentPosition()) {
                            mLoadingV.setVisibility(View.VISIBLE);
                        } else {
                            mLoadingV.setVisibility(View.GONE);
                        }
                        mPlayedCurrentTime = mVideoPlayView.getCurrentPosition();
                        mPlayTimeTv.setText(formatTime(mVideoPlayView.getCurrentPosition()));
                        int duration = mVideoPlayView.getDuration();
                        // The duration check avoids dividing by zero before the duration is known.
                        // Example: at 30000 ms with max 1000 and duration 120000, progress is
                        // 30000*1000/120000 = 250.
                        if (duration > 0) {
                            mSeekBar.setProgress(mVideoPlayView.getCurrentPosition()
                                    * mSeekBar.getMax() / duration);
                        }
                    }

                }
            });

        }
    }

    /**
     * 格式化时间
     */
    public String formatTime(int time) {
        // Example: 3725000 ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as "01:02:05".
        // 65000 ms gives 0, 1 and 5; the zero hour is dropped, giving "01:05".
        int allSeconds = time / 1000;
        int hours = allSeconds / (60 * 60);
        int minutes = (allSeconds / (60)) % 60;
        int seconds = (allSeconds) % 60;

        String timeStr = format(hours, minutes, seconds);
        return timeStr;

    }

    /**
     * MM format(int hours,int minutes,int second)
     */
    public String format(int... values) {
        mBuilder.setLength(0);
        if (values != null) {
            int start = 0;
            // Leading zeros are skipped, but the last two values are always kept, so minutes and
            // seconds always show. Values 0 to 99 are padded to two digits; 100 and above print as
            // they are.
            while (start < values.length - 2 && values[start] == 0) {
                start++;
            }
            for (int i = start; i < values.length; i++) {
                int value = values[i];
                if (value < 100) {
                    mBuilder.append(String.format("%02d", value));
                } else {
                    mBuilder.append(String.format("%d", value));
                }
                if (i != values.length - 1) {
                    mBuilder.append(":");
                }
            }
        }
        String formatStr = mBuilder.toString();
        // The builder is empty only for null or zero-length varargs, which then give "00:00".
        if (TextUtils.isEmpty(formatStr)) {
            formatStr = "00:00";
        }
        return formatStr;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsSeek = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mIsSeek = false;
        // The progress is scaled back to milliseconds. Example: duration 120000, progress 250 of
        // 1000, seeks to 30000.
        mVideoPlayView.seekTo(mVideoPlayView.getDuration() * mSeekBar.getProgress()
                / mSeekBar.getMax());
        mLoadingV.setVisibility(View.GONE);

    }

    /**
     * Called by the player's stop notice, which onMediaPlayerCreated registers.
     */
    public void onStopped() {
        cleanTimerTask();
    }

    /**
     * 清理已有的TimerTask
     */
    private void cleanTimerTask() {
        // The flag is cleared and the cancelled task replaced, so the next start callback
        // schedules a fresh task.
        isTimerStarted = false;
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = buildTimerTask();
        }
    }

    private TimerTask buildTimerTask() {
        return new TimerTask() {

            @Override
            public void run() {
                refreshTime();

            }
        };
    }

    @Override
    public void onMediaPlayerCreated(VideoPlayView videoPlayView) {
        mVideoPlayView.setStopedListener(this);
    }

    @Override
    public void onMediaPlayerCompleted(VideoPlayView videoPlayView) {
        // Resets the time text, seek bar and icon, and clears the user flag so continuePlay will
        // not restart. In portrait the URL is also reset. The event is then forwarded to the outer
        // listener.
        init();
        mUserControllViewPlayFlag = false;

        if (mVideoPlayView != null
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideoPlayView.resetUrl();
        }

        if (mMediaPlayerListener != null) {
            mMediaPlayerListener.onMediaPlayerCompleted(videoPlayView);
        }
    }

    @Override
    public void onMediaPlayerPrepared(VideoPlayView videoPlayView) {
        // Sets the total time from the duration and resets the played time to the default text.
        mTotalTimeTv.setText(formatTime(mVideoPlayView.getDuration()));
        mPlayTimeTv.setText(R.string.default_time_text);

    }

    @Override
    public void onMediaPlayerRenderingStart(VideoPlayView videoPlayView) {
        // The check skips 0 and the -1 used as a marker, so the seek happens at most once.
        if (mInitTime > 0) {
            mVideoPlayView.seekTo(mInitTime);
            mInitTime = -1;
        }
    }

    @Override
    public void onMediaPlayerPrepareAndStart(VideoPlayView videoPlayView, String videoUrl) {
        startTimer();
        // The loading view stays up until refreshTime sees the position advance.
        mLoadingV.setVisibility(View.VISIBLE);
        mLastVideoUrl = videoUrl;

    }

    @Override
    public void onMediaPlayerPrepareToPlaytSart(VideoPlayView videoPlayView, String videoUrl) {
        startTimer();
        // Starts the timer and records the URL, but leaves the loading view unchanged.
        mLastVideoUrl = videoUrl;

    }

    /**
     * 显示控制器
     */
    private void showControllerActions() {
        // The listener is told before the bars appear. Then the hide is armed.
        if (mMediaPlayControllerListener != null) {
            mMediaPlayControllerListener.onShowActions();
        }
        isControllerActionsShown = true;
        mTopControlV.setVisibility(View.VISIBLE);
        mBottomControlV.setVisibility(View.VISIBLE);
        postDetailHide();
    }

    /**
     * 隐藏控制器
     */
    private void hideControllerActions() {
        isControllerActionsShown = false;
        // INVISIBLE keeps the bars laid out, so mBottomControlV.getHeight() stays usable while
        // they are hidden.
        mTopControlV.setVisibility(View.INVISIBLE);
        mBottomControlV.setVisibility(View.INVISIBLE);
    }

    private void tryShowController() {
        if (!isControllerActionsShown) {
            showControllerActions();
        } else {
            postDetailHide();
        }
    }

    private void postDetailHide() {
        if (!isAddCallback) {
            // Only one hide can be pending at a time, so removing any earlier post before posting
            // again keeps a single callback queued.
            removeCallbacks(delayHideRunnable);
            postDelayed(delayHideRunnable, CONTROLLER_ACTION_HIDEN_DELAY);
            isAddCallback = true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            if (view == mCloseIV) {
                if (mMediaPlayControllerListener != null) {
                    mMediaPlayControllerListener.onClose();
                }
            } else if (view == mFullScreenIv) {
                if (mMediaPlayControllerListener != null) {
                    mMediaPlayControllerListener.onFullScreen();
                }
            } else if (view == mPlayAndPauseV || view == mWithOutWifiContinuePlayBtn
                    || (mVideoPlayView != null && view == mVideoPlayView.getPlayV())) {
                if (view == mWithOutWifiContinuePlayBtn) {
                    mWithOutWifiV.setVisibility(View.GONE);
                    mWithOutNetworkV.setVisibility(View.GONE);
                }
                // With no controller listener set, the play/pause branch does nothing at all.
                if (mMediaPlayControllerListener != null) {
                    if (mVideoPlayView.isPlaying()) {
                        if (mMediaPlayControllerListener != null) {
                            mMediaPlayControllerListener.onPause();
                        }
                        mUserControllViewPlayFlag = false;
                        pause();
                    } else {
                        if (mMediaPlayControllerListener != null) {
                            mMediaPlayControllerListener.onPlay();
                        }
                        mUserControllViewPlayFlag = true;
                        // Resume prefers the last started URL and falls back to the one from
                        // setUrl. If both are empty, nothing plays, although onPlay was sent and
                        // the flag was set.
                        if (!TextUtils.isEmpty(mLastVideoUrl)) {
                            hardContinuePlay(mLastVideoUrl);
                        } else if (!TextUtils.isEmpty(mVideoUrlNeedToPlay)) {
                            hardContinuePlay(mVideoUrlNeedToPlay);
                        }
                    }
                }
            } else if (view == this) {
                // In portrait, a tap on the background while the bars are shown means close.
                // Otherwise it shows the bars or arms their hide.
                if (isControllerActionsShown) {
                    switch (getContext().getResources().getConfiguration().orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            if (mMediaPlayControllerListener != null) {
                                mMediaPlayControllerListener.onClose();
                            }
                            break;
                        default:
                            tryShowController();
                            break;
                    }
                } else {
                    tryShowController();
                }
            }

        }

    }

    /**
     * 底部控制条贴在视频底边
     * 
     * @param videoBottom
     */
    private void toolBarAppendVideoBottom(int videoBottom) {

        LayoutParams layoutParams = (LayoutParams) mBottomControlV.getLayoutParams();
        // Example: the caller passes half of a 600 px surface, 300. With a bar 80 px high, the
        // bottom margin is 220.
        layoutParams.bottomMargin = videoBottom - mBottomControlV.getHeight();
        mBottomControlV.setLayoutParams(layoutParams);

    }

    private void toolBarAppendParentBottom() {
        LayoutParams layoutParams = (LayoutParams) mBottomControlV.getLayoutParams();
        layoutParams.bottomMargin = 0;
        mBottomControlV.setLayoutParams(layoutParams);
    }

    public void refreshFullScreen() {
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Undefined and portrait use the enter icon, and landscape uses the exit icon. Other
        // values leave the icon unchanged.
        switch (orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                mFullScreenIv.setImageResource(R.drawable.ic_video_full_screen_black);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mFullScreenIv.setImageResource(R.drawable.ic_video_full_screen_black);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mFullScreenIv.setImageResource(R.drawable.ic_video_full_screen_exit_black);
                break;
        }
    }

    @Override
    public void onMediaPlayerSurfaceViewSizeChanged(VideoPlayView videoPlayView, int left, int top,
            int right, int bottom) {

        int orientation = getContext().getResources().getConfiguration().orientation;
        // In landscape the bar is pinned to the parent's bottom. Otherwise it is placed from half
        // the surface height.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                toolBarAppendParentBottom();
                break;
            default:
                int videoHeight = (bottom - top) / 2;
                toolBarAppendVideoBottom(videoHeight);
                break;
        }

    }

    /**
     * Unlike continuePlay, this ignores mUserControllViewPlayFlag. The play click uses it after
     * setting the flag itself.
     */
    public void hardContinuePlay(String videoUrl) {
        hideWifiDisable(false);
        mPlayAndPauseV.setImageResource(R.drawable.ic_video_pause_black);
        mVideoPlayView.hardContinuePlay(videoUrl);

    }

    /**
     * 用控制器恢复播放
     * 
     * @param videoUrl
     */
    public void continuePlay(String videoUrl) {
        if (mUserControllViewPlayFlag) {
            hideWifiDisable(false);
            mPlayAndPauseV.setImageResource(R.drawable.ic_video_pause_black);
            // Runs only while the flag is set, so a user pause or a completion blocks resumes from
            // outside.
            mVideoPlayView.continuePlay(videoUrl);

        }
    }

    public void setContextHelper(VideoPlayView.ContextHelper contextHelper) {
        // The helper is set before refreshSize, which then resizes the player with it.
        mVideoPlayView.setContextHelper(contextHelper);
        mVideoPlayView.refreshSize();
    }

    public void init() {
        // Puts the controls back to their starting state and resets the player. Completion calls
        // this before notifying the listener.
        mPlayTimeTv.setText(R.string.default_time_text);
        mSeekBar.setProgress(0);
        mPlayAndPauseV.setImageResource(R.drawable.ic_video_play_arrow_black);
        mVideoPlayView.reset();
        if (mVideoPlayView != null) {
            mVideoPlayView.getPlayV().setVisibility(View.VISIBLE);
        }
    }

}
