/*
 * Holds the state one player shares with its controllers. The activity is fixed by the constructor
 * and has no setter. Video id, token, source, mute and ad flags, tracking params and the IDWVideo
 * each sit behind a plain getter and setter pair. The adapters and the play context are public
 * fields that controllers read and write directly.
 */
package com.taobao.avplayer;

import android.app.Activity;

import com.taobao.adapter.ITLogAdapter;

import java.util.Map;

/** The state a player instance shares with its controllers: its page, video and adapters. */
public class DWContext {
    public IDWConfigAdapter mConfigAdapter;
    public DWConfigParamsAdapter mConfigParamsAdapter;
    public String mFrom;
    public Object mNetworkUtilsAdapter;
    /**
     * Final, so every holder of this context sees the same play context object for its whole life.
     */
    public final DWPlayContext mPlayContext = new DWPlayContext();
    public ITLogAdapter mTlogAdapter;
    /** The video plays in the background of the page (no controls of its own). */
    public boolean mBackgroundVideo;

    private Activity mActivity;
    private IDWVideo mVideo;
    private String mVideoId;
    private String mVideoToken;
    private String mVideoSource;
    private boolean mMute;
    private boolean mNeedAD;
    /**
     * The setter keeps the caller's map itself, so later changes the caller makes to that map show
     * through getUTParams.
     */
    private Map<String, String> mUTParams;

    /**
     * With this form getActivity() returns null.
     */
    public DWContext() {
    }

    public DWContext(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        this.mMute = mute;
    }

    public IDWVideo getVideo() {
        return mVideo;
    }

    public void setVideo(IDWVideo video) {
        this.mVideo = video;
    }

    public boolean needAD() {
        return mNeedAD;
    }

    public void setNeedAD(boolean needAD) {
        this.mNeedAD = needAD;
    }

    public String getVideoToken() {
        return mVideoToken;
    }

    public void setVideoToken(String videoToken) {
        this.mVideoToken = videoToken;
    }

    public Map<String, String> getUTParams() {
        return mUTParams;
    }

    public void setUTParams(Map<String, String> utParams) {
        this.mUTParams = utParams;
    }

    public String getVideoSource() {
        return mVideoSource;
    }

    public void setVideoSource(String videoSource) {
        this.mVideoSource = videoSource;
    }
}
