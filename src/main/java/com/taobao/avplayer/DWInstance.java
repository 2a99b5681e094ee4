/*
 * Plays one video on the platform VideoView and reports its events to a single
 * IDWVideoLifecycleListener. ensureView builds the view tree lazily on the first getView,
 * playVideo or start, and only when the params carry an activity. Until then seeking and pausing
 * do nothing and position and duration queries return 0. Once the VideoView prepares, the
 * MediaPlayer it hands over is kept for mute, looping and getMediaPlayer, and destroy drops it.
 * The Builder fills a DWInstanceParams that this class reads when it builds the view.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.taobao.avplayer.common.IDWCloseViewClickListener;
import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One video player. Its view is a frame holding the platform VideoView and, until playback
 * starts, the cover image. A video given only by id (no URL) has nothing to play.
 */
public class DWInstance {
    /**
     * Built by the constructor from the params' activity alone.
     */
    public DWContext mDWContext;
    /**
     * Kept as Object. closeView consults it only when it is an IDWCloseViewClickListener.
     */
    private Object mCloseViewClickListener;
    private Object mHookRootViewTouchListener;
    private Surface mSurface;
    /**
     * Only one listener is held: a later setVideoLifecycleListener replaces it, and null silences
     * every event.
     */
    private IDWVideoLifecycleListener mVideoLifecycleListener;

    /**
     * Never null, because the constructor substitutes default params for null.
     */
    private final DWInstanceParams mParams;
    /**
     * Null until ensureView runs with an activity; mVideoView is created together with it.
     */
    private FrameLayout mRootView;
    private VideoView mVideoView;
    /**
     * Exists only when a front cover with a non-empty image was asked for. It is hidden at the
     * first rendered frame.
     */
    private ImageView mCoverView;
    /**
     * Set in onPrepared and cleared by destroy. applyMute and getMediaPlayer both read it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * The wanted mute state. It reaches the sound only once mMediaPlayer exists, so onPrepared
     * applies it again.
     */
    private boolean mMute;
    /**
     * Turns true once playback begins with a URL, and destroy turns it false again. While it is
     * false, getVideoState reports 0.
     */
    private boolean mStarted;

    /**
     * The params object is shared with the builder, not copied. Builder changes made after
     * create() therefore still count until ensureView reads them. Only the mute flag is taken now.
     */
    public DWInstance(DWInstanceParams params) {
        this.mParams = params == null ? new DWInstanceParams() : params;
        this.mMute = mParams.mMute;
        this.mDWContext = new DWContext(mParams.mContext);
    }

    /**
     * Builds the view tree only once. It returns early when the tree already exists or no activity
     * was given; getView then returns null and the play calls do nothing.
     */
    private void ensureView() {
        if (mRootView != null || mParams.mContext == null) {
            return;
        }
        Activity activity = mParams.mContext;
        mRootView = new FrameLayout(activity);
        // A size of 0 or less means fill the parent. For example, width 0 and height 400 give
        // MATCH_PARENT by 400 pixels.
        int width = mParams.mWidth > 0 ? mParams.mWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = mParams.mHeight > 0 ? mParams.mHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        mVideoView = new VideoView(activity);
        mRootView.addView(mVideoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player is stored before looping and mute are applied, because applyMute
                // reads mMediaPlayer.
                mMediaPlayer = mp;
                mp.setLooping(mParams.mLoop);
                // A mute() call made before preparation takes effect here.
                applyMute();
                if (mVideoLifecycleListener != null) {
                    // The listener receives the IMediaPlayer wrapper, not the raw MediaPlayer.
                    mVideoLifecycleListener.onVideoPrepared(getMediaPlayer());
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mVideoLifecycleListener != null) {
                    mVideoLifecycleListener.onVideoComplete();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mVideoLifecycleListener != null) {
                    mVideoLifecycleListener.onVideoError(getMediaPlayer(), what, extra);
                    // Returning true tells VideoView the error is handled, so it shows no error
                    // dialog of its own. With no listener, false leaves the error to the platform.
                    return true;
                }
                return false;
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The cover is hidden only at the first rendered frame, so nothing blank shows
                // between the cover and the video.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mCoverView != null) {
                    mCoverView.setVisibility(View.GONE);
                }
                if (mVideoLifecycleListener != null) {
                    mVideoLifecycleListener.onVideoInfo(getMediaPlayer(), what, extra);
                }
                // Returning false leaves the info event to VideoView's own handling.
                return false;
            }
        });
        DWFrontCover cover = mParams.mFrontCoverData;
        // A cover view is added only when all four hold: the flag, the cover data, its cover view,
        // and a non-empty image URL.
        if (mParams.mNeedFrontCover && cover != null && cover.getFrontCoverView() != null
                && !TextUtils.isEmpty(cover.getFrontCoverView().getCoverImg())) {
            mCoverView = new ImageView(activity);
            mCoverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Added after the VideoView, so it draws on top and hides the video until the first
            // frame.
            mRootView.addView(mCoverView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            IDWImageAdapter imageAdapter = mParams.mImageAdapter;
            // Without an image adapter the cover view is still added, empty, and is still hidden
            // on the first frame.
            if (imageAdapter != null) {
                imageAdapter.setImage(cover.getFrontCoverView().getCoverImg(), mCoverView);
            }
        }
        // A null or empty URL leaves the VideoView with no source.
        Uri uri = videoUri();
        if (uri != null) {
            mVideoView.setVideoURI(uri);
        }
    }

    /**
     * Turns mVideoUrl into a Uri. Null or empty gives null. An absolute path gives a file Uri when
     * the video is local. A URL that starts with "//" gets the "https:" prefix. Anything else is
     * parsed as it stands.
     */
    private Uri videoUri() {
        String url = mParams.mVideoUrl;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // This check comes before the "//" one. A local path that starts with "//" therefore
        // becomes a file Uri, not an https address.
        if (mParams.mLocalVideo && url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        if (url.startsWith("//")) {
            return Uri.parse("https:" + url);
        }
        return Uri.parse(url);
    }

    /**
     * Sets both channels to 0 or 1. Before preparation it does nothing.
     */
    private void applyMute() {
        if (mMediaPlayer != null) {
            float volume = mMute ? 0f : 1f;
            try {
                mMediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException ignored) {
                // the player was released
            }
        }
    }

    public void hideController() {
    }

    public void hideCloseView() {
    }

    /**
     * Builds the view on first use; the result is null when no activity was given.
     */
    public View getView() {
        ensureView();
        return mRootView;
    }

    /**
     * The position is in milliseconds, as VideoView takes it. Before the view exists nothing
     * happens and the listener is not told.
     */
    public void seekTo(int position) {
        if (mVideoView != null) {
            mVideoView.seekTo(position);
            if (mVideoLifecycleListener != null) {
                mVideoLifecycleListener.onVideoSeekTo(position);
            }
        }
    }

    /**
     * Only a playing video is paused and reported, with false as the autoPause argument. A second
     * call while paused reports nothing.
     */
    public void pauseVideo() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
            if (mVideoLifecycleListener != null) {
                mVideoLifecycleListener.onVideoPause(false);
            }
        }
    }

    /**
     * Unlike start(), this calls VideoView.start even without a URL. Once the view exists it
     * always reports onVideoPlay.
     */
    public void playVideo() {
        ensureView();
        if (mVideoView != null) {
            // This only switches the flag on, and only when a URL exists. A resume after pause
            // therefore keeps the state at 1 or 2.
            mStarted = mStarted || videoUri() != null;
            mVideoView.start();
            if (mVideoLifecycleListener != null) {
                mVideoLifecycleListener.onVideoPlay();
            }
        }
    }

    /** The prepared platform player, seen as an IMediaPlayer; null before it is prepared. */
    public IMediaPlayer getMediaPlayer() {
        // The player is captured now. A wrapper taken before destroy keeps pointing at the player
        // that destroy released, so fetch a fresh one after each prepare.
        final MediaPlayer mp = mMediaPlayer;
        if (mp == null) {
            return null;
        }
        // A new wrapper is made on each call. It forwards to the MediaPlayer and widens the int
        // duration and position to long.
        return new IMediaPlayer() {
            @Override
            public int getVideoWidth() {
                return mp.getVideoWidth();
            }

            @Override
            public int getVideoHeight() {
                return mp.getVideoHeight();
            }

            @Override
            public long getDuration() {
                return mp.getDuration();
            }

            @Override
            public long getCurrentPosition() {
                return mp.getCurrentPosition();
            }

            @Override
            public void setVolume(float left, float right) {
                mp.setVolume(left, right);
            }

            @Override
            public void setLooping(boolean looping) {
                mp.setLooping(looping);
            }

            @Override
            public boolean isPlaying() {
                return mp.isPlaying();
            }
        };
    }

    /**
     * Stops the VideoView's player and forgets it. The view tree, the listener and the mute flag
     * stay.
     */
    public void destroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        mMediaPlayer = null;
        mStarted = false;
    }

    /**
     * Milliseconds from the VideoView; 0 before the view is built.
     */
    public int getCurrentPosition() {
        return mVideoView == null ? 0 : mVideoView.getCurrentPosition();
    }

    /**
     * Starts only when both the view and a URL exist. It reports onVideoStart, not onVideoPlay.
     */
    public void start() {
        ensureView();
        if (mVideoView != null && videoUri() != null) {
            mStarted = true;
            mVideoView.start();
            if (mVideoLifecycleListener != null) {
                mVideoLifecycleListener.onVideoStart();
            }
        }
    }

    public void hideMiniProgressBar() {
    }

    /**
     * Stores the wish and applies it at once if the player is prepared; otherwise onPrepared
     * applies it later.
     */
    public void mute(boolean mute) {
        this.mMute = mute;
        applyMute();
    }

    public Object setHookRootViewTouchListener(Object listener) {
        this.mHookRootViewTouchListener = listener;
        return null;
    }

    public void showMiniProgressBar() {
    }

    public void setVideoLifecycleListener(IDWVideoLifecycleListener listener) {
        this.mVideoLifecycleListener = listener;
    }

    public void showController() {
    }

    public boolean isMute() {
        return mMute;
    }

    public void orientationEnable() {
    }

    public void orientationDisable() {
    }

    /** The listener's hook() runs when the player is closed through closeView(). */
    public Object setCloseViewClickListener(Object listener) {
        this.mCloseViewClickListener = listener;
        return null;
    }

    /** Closes the player as its close button would: a listener that handles it wins. */
    public void closeView() {
        // A listener of any other type is ignored. One whose hook() returns false lets the close
        // go ahead.
        if (mCloseViewClickListener instanceof IDWCloseViewClickListener
                && ((IDWCloseViewClickListener) mCloseViewClickListener).hook()) {
            return;
        }
        // destroy runs before onVideoClose, so the listener is told only after the player has been
        // stopped.
        destroy();
        if (mVideoLifecycleListener != null) {
            mVideoLifecycleListener.onVideoClose();
        }
    }

    public double getDuration() {
        // VideoView reports -1 while the duration is not known. The value is widened to double.
        return mVideoView == null ? 0d : mVideoView.getDuration();
    }

    public void hideTopEventView() {
    }

    public void showOrHideInteractive(boolean show) {
    }

    /** The state of the video: 1 playing, 2 started and paused, 0 not started. */
    public int getVideoState() {
        // Before the view exists, or before any start with a URL, this gives 0, and destroy resets
        // it to 0. For example, start then pauseVideo gives 2.
        if (mVideoView == null || !mStarted) {
            return 0;
        }
        return mVideoView.isPlaying() ? 1 : 2;
    }

    public void setSurface(Surface surface) {
        this.mSurface = surface;
    }

    /**
     * Collects settings into a public DWInstanceParams. create() passes that object on without
     * copying it, so instances created by one builder share it.
     */
    public static class Builder {
        public DWInstanceParams mParams = new DWInstanceParams();
        private DWConfigAdapter mConfigAdapter;
        private DWConfigParamsAdapter mConfigParamsAdapter;
        private DWABTestAdapter mDWABTestAdapter;
        private DWStabilityAdapter mDWAlarmAdapter;
        private DWNetworkFlowAdapter mDWNetworkFlowAdapter;
        private DWTBShareAdapter mDWShareAdapter;
        private DWFileUploadAdapter mFileUploadAdapter;
        private DWNetworkAdapter mIDWNetworkAdapter;
        private DWUserTrackAdapter mIDWUserTrackAdapter;
        private DWTLogAdapter mTlogAdapter;
        private DWUserInfoAdapter mUserInfoAdapter;

        /**
         * The activity may be null. The resulting instance then never builds a view.
         */
        public Builder(Activity activity) {
            mParams.mContext = activity;
        }

        public DWInstance create() {
            return new DWInstance(mParams);
        }

        public Builder setNeedScreenButton(boolean need) {
            mParams.mNeedScreenButton = need;
            return this;
        }

        /**
         * Read when the view is built; videoUri lists the accepted forms.
         */
        public Builder setVideoUrl(String url) {
            mParams.mVideoUrl = url;
            return this;
        }

        public Builder setVideoId(String videoId) {
            mParams.mVideoId = videoId;
            return this;
        }

        public Builder setVideoSource(String source) {
            mParams.mVideoSource = source;
            return this;
        }

        public Builder setBizCode(String bizCode) {
            mParams.mBizCode = bizCode;
            return this;
        }

        public Builder setLocalVideo(boolean local) {
            mParams.mLocalVideo = local;
            return this;
        }

        /**
         * In pixels; 0 or less means match the parent.
         */
        public Builder setWidth(int width) {
            mParams.mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mParams.mHeight = height;
            return this;
        }

        public Builder setVideoLoop(boolean loop) {
            mParams.mLoop = loop;
            return this;
        }

        public Builder setMute(boolean mute) {
            mParams.mMute = mute;
            return this;
        }

        public Builder setMuteDisplay(boolean display) {
            mParams.mMuteDisplay = display;
            return this;
        }

        public Builder setMuteIconDisplay(boolean display) {
            mParams.mMuteIconDisplay = display;
            return this;
        }

        public Builder setNeedAD(boolean need) {
            mParams.mNeedAD = need;
            return this;
        }

        public Builder setNeedAfterAD(boolean need) {
            mParams.mNeedAfterAD = need;
            return this;
        }

        public Builder setShowInteractive(boolean show) {
            mParams.mShowInteractive = show;
            return this;
        }

        /**
         * Takes effect only together with front cover data that holds a non-empty image URL.
         */
        public Builder setNeedFrontCover(boolean need) {
            mParams.mNeedFrontCover = need;
            return this;
        }

        public Builder setFrontCoverData(DWFrontCover frontCover) {
            mParams.mFrontCoverData = frontCover;
            return this;
        }

        public Builder hiddenToastView(boolean hidden) {
            mParams.mHiddenToastView = hidden;
            return this;
        }

        public Builder hiddenLoading(boolean hidden) {
            mParams.mHiddenLoading = hidden;
            return this;
        }

        public Builder hiddenGestureView(boolean hidden) {
            mParams.mHiddenGestureView = hidden;
            return this;
        }

        public Builder hiddenPlayingIcon(boolean hidden) {
            mParams.mHiddenPlayingIcon = hidden;
            return this;
        }

        public Builder hiddenThumbnailPlayBtn(boolean hidden) {
            mParams.mHiddenThumbnailPlayBtn = hidden;
            return this;
        }

        public Builder hiddenMiniProgressBar(boolean hidden) {
            mParams.mHiddenMiniProgressBar = hidden;
            return this;
        }

        /**
         * Needed for the cover image to load; without one the cover stays empty.
         */
        public Builder setDWImageAdapter(IDWImageAdapter imageAdapter) {
            mParams.mImageAdapter = imageAdapter;
            return this;
        }

        public Builder setDWStrategyAdapter(IDWStrategyAdapter strategyAdapter) {
            mParams.mStrategyAdapter = strategyAdapter;
            return this;
        }

        public Builder setTBVideoSourceAdapter(IICBUVideoSourceAdapter videoSourceAdapter) {
            mParams.mVideoSourceAdapter = videoSourceAdapter;
            return this;
        }

        public Builder setConfigAdapter(DWConfigAdapter adapter) {
            this.mConfigAdapter = adapter;
            return this;
        }

        public Builder setConfigParamsAdapter(DWConfigParamsAdapter adapter) {
            this.mConfigParamsAdapter = adapter;
            return this;
        }

        public Builder setDWABTestAdapter(DWABTestAdapter adapter) {
            this.mDWABTestAdapter = adapter;
            return this;
        }

        public Builder setFileUploadAdapter(DWFileUploadAdapter adapter) {
            this.mFileUploadAdapter = adapter;
            return this;
        }

        public Builder setIDWNetworkAdapter(DWNetworkAdapter adapter) {
            this.mIDWNetworkAdapter = adapter;
            return this;
        }

        public Builder setUserInfoAdapter(DWUserInfoAdapter adapter) {
            this.mUserInfoAdapter = adapter;
            return this;
        }

        public Builder setDWNetworkFlowAdapter(DWNetworkFlowAdapter adapter) {
            this.mDWNetworkFlowAdapter = adapter;
            return this;
        }

        public Builder setIDWUserTrackAdapter(DWUserTrackAdapter adapter) {
            this.mIDWUserTrackAdapter = adapter;
            return this;
        }

        public Builder setDWShareAdapter(DWTBShareAdapter adapter) {
            this.mDWShareAdapter = adapter;
            return this;
        }

        public Builder setTlogAdapter(DWTLogAdapter adapter) {
            this.mTlogAdapter = adapter;
            return this;
        }

        public Builder setDWAlarmAdapter(DWStabilityAdapter adapter) {
            this.mDWAlarmAdapter = adapter;
            return this;
        }
    }
}
