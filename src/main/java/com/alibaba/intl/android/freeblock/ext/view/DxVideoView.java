/*
 * Shows a looping video player, muted at start, inside a card. render reads videoUrl, coverImg,
 * videoId and traceInfo from a JSON payload. It then builds a DWInstance whose controls depend on
 * the mode and inserts the player's view into the card. playVideo and pauseVideo then control that
 * instance, and detaching from the window pauses it. In modes 2 and 3 a lifecycle listener shows a
 * countdown of remaining time, and mode 3 also shows a mute icon whose clicks flip the mute state.
 * The mode and the current instance are fields shared by render, the listener and the controls, so
 * nothing plays before a successful render.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.DWInstanceManager;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.common.IDWRootViewTouchListener;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCoverBean;
import com.taobao.avplayer.utils.NetworkUtils;
import com.taobao.avplayer.utils.TimeUtils;

public class DxVideoView extends FrameLayout {

    public DxVideoView(Context context) {
        this(context, null);
    }

    public DxVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DxVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Mode values read by render: 0 shows bare video, 1 to 3 add more controls step by step, and 4
     * or any higher value builds the full player with controller and screen button. Negative
     * values make render stop early.
     */
    public static final int MODE_JUST_PLAY = 0;

    public static final int MODE_HAVE_PLAY_BTN = 1;

    public static final int MODE_HAVE_PLAY_BTN_PROGRESS_DURATION = 2;

    public static final int MODE_HAVE_PLAY_BTN_PROGRESS_DURATION_MUTE = 3;

    public static final int MODE_COMPLETE_PLAYER = 4;


    /**
     * The current player; it is replaced on each successful render and is null before the first.
     */
    private DWInstance mDWInstance;
    private String mVideoUrl;
    private String mCoverImg;
    private String mVideoId;
    private String mTraceInfo;
    /**
     * The mode from the latest render call, stored even when that call returns early.
     */
    private int mode;
    private CardView mVideoCard;
    private ImageView mMuteIcon;
    private TextView mCountDown;
    private DWFrontCover frontCover;
    private Context mContext;

    /**
     * Inflates the layout into this view and wires up the mute icon; the front-cover model is
     * created once here and reused by every render.
     */
    private void init(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_dx_video, this);
        mVideoCard = rootView.findViewById(R.id.dx_video_view);

        mMuteIcon = rootView.findViewById(R.id.id_video_mute);
        mCountDown = rootView.findViewById(R.id.id_video_countdown);
        frontCover = new DWFrontCover();

        mMuteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });
    }


    /**
     * Rebuilds the player from data. It returns early, leaving any earlier player in place, when
     * params is null, the url or id is empty, mode is negative, or the context is not an Activity.
     * The Activity check comes after the cover has already been updated.
     */
    public void render(ViewGroup.LayoutParams params, Object data, int mode, boolean autoPlay, int cornerRadius) {
        this.mode = mode;

        // Runs before the checks, so a payload that is not a JSONObject reuses the url and id from
        // the previous render.
        parseData(data);

        if (params == null || TextUtils.isEmpty(mVideoUrl) || TextUtils.isEmpty(mVideoId)) {
            return;
        }

        if (mode < 0) {
            return;
        }

        if (frontCover != null) {
            frontCover
                    .setFrontCoverView(new DWFrontCoverBean(0l, null, mCoverImg));
        }

        if (!(mContext instanceof Activity)) {
            return;
        }

        // The old view is removed and the old instance destroyed first, so rendering again never
        // leaves two players in the card.
        if (mDWInstance != null) {
            mVideoCard.removeView(mDWInstance.getView());
            mDWInstance.destroy();
            mDWInstance = null;
        }

        // Builder settings shared by every mode: size taken from params, looping, muted start, a
        // front cover from coverImg, no ads, no interactive layer and no playing icon.
        DWInstance.Builder mDWInstanceBuilder = DWInstanceManager.getInstance().createDWInstanceBuilder((Activity) mContext)
                .setVideoUrl(mVideoUrl)
                .setVideoId(mVideoId)
                .setLocalVideo(false)
                .setVideoSource("YKVideo")
                .setWidth(params.width)
                .setHeight(params.height)
                .setVideoLoop(true)
                .setNeedFrontCover(true)
                .setFrontCoverData(frontCover)
                .setNeedAD(false)
                .setMute(true)
                .setNeedAfterAD(false)
                .setShowInteractive(false)
                .hiddenPlayingIcon(true)
                ;

        if (mode == MODE_JUST_PLAY) {
            mDWInstance = mDWInstanceBuilder.setNeedScreenButton(false)
                    .setMuteDisplay(false)
                    .hiddenLoading(true)
                    .hiddenThumbnailPlayBtn(true)
                    .create();

            mDWInstance.hideMiniProgressBar();
            mDWInstance.hideController();
            mDWInstance.mute(true);
            mDWInstance.hideCloseView();
            // The hook returns true for every touch. Modes 0 to 3 install it; the full player in
            // the last branch does not.
            mDWInstance.setHookRootViewTouchListener(new IDWRootViewTouchListener() {
                @Override
                public boolean onTouch(MotionEvent event) {
                    return true;
                }
            });
            // Autoplay needs both the flag and Wi-Fi; otherwise the player is created paused.
            if (allowPlay(autoPlay)) {
                mDWInstance.start();
                avoidSoundWithMute();
            } else {
                mDWInstance.pauseVideo();
            }

        } else if (mode == MODE_HAVE_PLAY_BTN) {
            mDWInstance = mDWInstanceBuilder.setNeedScreenButton(false)
                    .setMuteDisplay(false)
                    .create();

            mDWInstance.hideMiniProgressBar();
            mDWInstance.hideController();
            mDWInstance.hideCloseView();
            mDWInstance.setHookRootViewTouchListener(new IDWRootViewTouchListener() {
                @Override
                public boolean onTouch(MotionEvent event) {
                    return true;
                }
            });

            if (allowPlay(autoPlay)) {
                mDWInstance.start();
                avoidSoundWithMute();
            } else {
                mDWInstance.pauseVideo();
            }

        } else if (mode == MODE_HAVE_PLAY_BTN_PROGRESS_DURATION) {
            // Mode 2 attaches the shared lifecycle listener, which updates the countdown through
            // onVideoProgressChanged.
            mDWInstance = mDWInstanceBuilder.setNeedScreenButton(false)
                    .setMuteDisplay(false)
                    .create();

            mDWInstance.showMiniProgressBar();
            mDWInstance.hideController();
            mDWInstance.setVideoLifecycleListener(mVideoLifecycleListener);
            mDWInstance.hideCloseView();
            mDWInstance.setHookRootViewTouchListener(new IDWRootViewTouchListener() {
                @Override
                public boolean onTouch(MotionEvent event) {
                    return true;
                }
            });
            if (allowPlay(autoPlay)) {
                mDWInstance.start();
                avoidSoundWithMute();
            } else {
                mDWInstance.pauseVideo();
            }

        } else if (mode == MODE_HAVE_PLAY_BTN_PROGRESS_DURATION_MUTE) {
            // Mode 3 is set up like mode 2; the listener also shows the mute icon once the video
            // is prepared.
            mDWInstance = mDWInstanceBuilder.setNeedScreenButton(false)
                    .setMuteDisplay(false)
                    .create();
            mDWInstance.showMiniProgressBar();
            mDWInstance.hideController();
            mDWInstance.hideCloseView();
            mDWInstance.setVideoLifecycleListener(mVideoLifecycleListener);
            mDWInstance.setHookRootViewTouchListener(new IDWRootViewTouchListener() {
                @Override
                public boolean onTouch(MotionEvent event) {
                    return true;
                }
            });

            if (allowPlay(autoPlay)) {
                mDWInstance.start();
                avoidSoundWithMute();
            } else {
                mDWInstance.pauseVideo();
            }

        } else {
            // Any mode above 3 lands here: the screen button and controller are shown, with no
            // touch hook and no lifecycle listener.
            mDWInstance = mDWInstanceBuilder.setNeedScreenButton(true)
                    .setMuteDisplay(false)
                    .create();

            mDWInstance.showMiniProgressBar();
            mDWInstance.showController();
            mDWInstance.hideCloseView();

            if (allowPlay(autoPlay)) {
                mDWInstance.start();
                avoidSoundWithMute();
            } else {
                mDWInstance.pauseVideo();
            }
        }

        // A radius of zero or less leaves the card's corners unchanged; a positive value is
        // converted with DXScreenTool.dip2px.
        if (cornerRadius > 0 ) {
            mVideoCard.setRadius(DXScreenTool.dip2px(mContext, cornerRadius));
        }

        // Index 0 puts the player first in the card's child order, so views already in the card
        // draw above it.
        mVideoCard.addView(mDWInstance.getView(), 0, params);
    }


    /**
     * Only a fastjson JSONObject is read. Any other type leaves all four fields unchanged, and
     * missing keys become null.
     */
    private void parseData(Object data) {
        if (data instanceof JSONObject) {
            JSONObject json_data = (JSONObject) data;
            mVideoUrl = json_data.getString("videoUrl");
            mCoverImg = json_data.getString("coverImg");
            mVideoId = json_data.getString("videoId");
            mTraceInfo = json_data.getString("traceInfo");
        }
    }

    /**
     * Does nothing before the first render. After that it flips the player's mute state and swaps
     * the icon to match the new state.
     */
    private void toggleMute() {
        if (mDWInstance != null) {
            if (mDWInstance.isMute()) {
                mMuteIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_unmute));
                mDWInstance.mute(false);
            } else {
                mDWInstance.mute(true);
                mMuteIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_mute));
            }
        }
    }

    /**
     * Writes the remaining time only while the countdown is visible. For example, duration 30000
     * and position 12000 give 18000 ms, which TimeUtils.msStringForTime formats.
     */
    private void updateProgress(int currentPosition, int duration) {
        if (mCountDown != null && mCountDown.getVisibility() == VISIBLE) {
            int diff = duration - currentPosition;
            mCountDown.setText(TimeUtils.msStringForTime(diff));
        }
    }


    /**
     * Only onVideoPrepared and onVideoProgressChanged do anything, and both read the mode field at
     * the time of the callback.
     */
    class VideoLifecycleListener implements IDWVideoLifecycleListener {
        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoPlay() {

        }

        @Override
        public void onVideoPause(boolean isManual) {

        }

        @Override
        public void onVideoSeekTo(int position) {

        }

        @Override
        public void onVideoFullScreen() {

        }

        @Override
        public void onVideoNormalScreen() {

        }

        /**
         *
         * @param mp 播放器实例
         */
        @Override
        public void onVideoPrepared(Object mp) {
            // Mode 3 shows the icon with the image for the player's current mute state; every
            // other mode clears the icon and hides it.
            if (mode == MODE_HAVE_PLAY_BTN_PROGRESS_DURATION_MUTE) {
                mMuteIcon.setVisibility(VISIBLE);
                if (mDWInstance.isMute()) {
                    mMuteIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_mute));
                } else {
                    mMuteIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_video_unmute));
                }
            } else {
                mMuteIcon.setImageDrawable(null);
                mMuteIcon.setVisibility(GONE);
            }
        }

        @Override
        public void onVideoComplete() {
        }

        /**
         * 视频播放错误时回调
         *
         * @param mp 播放器实例
         * @param i  错误码
         * @param i2 错误码
         */
        @Override
        public void onVideoError(Object mp, int i, int i2) {

        }

        @Override
        public void onVideoInfo(Object mp, int currentPosition, int totalDuration) {

        }

        @Override
        public void onVideoClose() {

        }

        /**
         * @param position 视频当前进度
         * @param bufferDuration 视频缓冲进度
         * @param duration 总视频进度
         */
        @Override
        public void onVideoProgressChanged(int position, int bufferDuration, int duration) {
            // Modes 2 and 3 make the countdown visible before updating it, since updateProgress
            // writes only to a visible countdown.
            if (mode == MODE_HAVE_PLAY_BTN_PROGRESS_DURATION_MUTE || mode == MODE_HAVE_PLAY_BTN_PROGRESS_DURATION) {
                mCountDown.setVisibility(VISIBLE);
                updateProgress(position, duration);
            } else {
                mCountDown.setVisibility(GONE);
            }
        }

    }


    /**
     * One listener instance is shared by every player this view creates.
     */
    private VideoLifecycleListener mVideoLifecycleListener = new VideoLifecycleListener();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player is paused, not destroyed, so a later playVideo resumes the same instance.
        pauseVideo();
    }

    /**
     * Does nothing before a successful render. In mode 4, orientation handling is turned on first;
     * then start and playVideo are both called and the mute is applied again.
     */
    public void playVideo() {
        if (mDWInstance != null) {
            if (mode == MODE_COMPLETE_PLAYER) {
                mDWInstance.orientationEnable();
            }
            mDWInstance.start();
            mDWInstance.playVideo();
            avoidSoundWithMute();
        }
    }

    /**
     * Mode 4 turns off orientation handling before pausing.
     */
    public void pauseVideo() {
        if (mDWInstance != null) {
            if (mode == MODE_COMPLETE_PLAYER) {
                mDWInstance.orientationDisable();
            }
            mDWInstance.pauseVideo();
        }
    }

    /**
     * Wi-Fi is checked on every call, so the same autoPlay flag can give different results as the
     * network changes.
     */
    private boolean allowPlay(boolean autoPlay) {
        return NetworkUtils.isWifi(mContext) && autoPlay;
    }

    /**
     * Called right after start. When the player reports that it is muted, mute(true) is applied
     * again; an unmuted player is left alone.
     */
    private void avoidSoundWithMute() {
        if (mDWInstance.isMute()) {
            mDWInstance.mute(true);
        }
    }
}
