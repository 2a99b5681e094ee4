package com.taobao.avplayer;

import android.app.Activity;
import android.view.Surface;

public class DWInstance {
    public Object mDWContext;
    private Object mCloseViewClickListener;
    private Object mHookRootViewTouchListener;
    private Surface mSurface;
    private IDWVideoLifecycleListener mVideoLifecycleListener;

    public DWInstance(DWInstanceParams p0) {
    }

    public void hideController() {
    }

    public void hideCloseView() {
    }

    public Object getView() {
        return null;
    }

    public void seekTo(int p0) {
    }

    public void pauseVideo() {
    }

    public void playVideo() {
    }

    public boolean getMediaPlayer() {
        return false;
    }

    public void destroy() {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void start() {
    }

    public void hideMiniProgressBar() {
    }

    public void mute(boolean p0) {
    }

    public Object setHookRootViewTouchListener(Object p0) {
        this.mHookRootViewTouchListener = p0;
        return null;
    }

    public void showMiniProgressBar() {
    }

    public void setVideoLifecycleListener(IDWVideoLifecycleListener p0) {
        this.mVideoLifecycleListener = p0;
    }

    public void showController() {
    }

    public boolean isMute() {
        return false;
    }

    public void orientationEnable() {
    }

    public void orientationDisable() {
    }

    public Object setCloseViewClickListener(Object p0) {
        this.mCloseViewClickListener = p0;
        return null;
    }

    public double getDuration() {
        return 0d;
    }

    public void hideTopEventView() {
    }

    public void showOrHideInteractive(boolean p0) {
    }

    public boolean getVideoState() {
        return false;
    }

    public void setSurface(Surface p0) {
        this.mSurface = p0;
    }

    public static class Builder {
        public Object mParams;
        private DWConfigAdapter mConfigAdapter;
        private DWConfigParamsAdapter mConfigParamsAdapter;
        private DWABTestAdapter mDWABTestAdapter;
        private DWStabilityAdapter mDWAlarmAdapter;
        private DWImageAdapter mDWImageAdapter;
        private DWNetworkFlowAdapter mDWNetworkFlowAdapter;
        private DWTBShareAdapter mDWShareAdapter;
        private DWFileUploadAdapter mFileUploadAdapter;
        private DWNetworkAdapter mIDWNetworkAdapter;
        private DWUserTrackAdapter mIDWUserTrackAdapter;
        private boolean mMute;
        private boolean mMuteDisplay;
        private boolean mMuteIconDisplay;
        private boolean mNeedScreenButton;
        private DWTLogAdapter mTlogAdapter;
        private DWUserInfoAdapter mUserInfoAdapter;
        private String mVideoSource;
        private Object mVideoUrl;

        public Builder(Activity p0) {
        }

        public Object setNeedScreenButton(boolean p0) {
            this.mNeedScreenButton = p0;
            return null;
        }

        public Object setVideoUrl(Object p0) {
            this.mVideoUrl = p0;
            return null;
        }

        public void setMute(boolean p0) {
            this.mMute = p0;
        }

        public void setMuteDisplay(boolean p0) {
            this.mMuteDisplay = p0;
        }

        public void setMuteIconDisplay(boolean p0) {
            this.mMuteIconDisplay = p0;
        }

        public void setConfigAdapter(DWConfigAdapter p0) {
            this.mConfigAdapter = p0;
        }

        public void setConfigParamsAdapter(DWConfigParamsAdapter p0) {
            this.mConfigParamsAdapter = p0;
        }

        public void setDWABTestAdapter(DWABTestAdapter p0) {
            this.mDWABTestAdapter = p0;
        }

        public void setFileUploadAdapter(DWFileUploadAdapter p0) {
            this.mFileUploadAdapter = p0;
        }

        public void setIDWNetworkAdapter(DWNetworkAdapter p0) {
            this.mIDWNetworkAdapter = p0;
        }

        public void setUserInfoAdapter(DWUserInfoAdapter p0) {
            this.mUserInfoAdapter = p0;
        }

        public void setDWNetworkFlowAdapter(DWNetworkFlowAdapter p0) {
            this.mDWNetworkFlowAdapter = p0;
        }

        public void setIDWUserTrackAdapter(DWUserTrackAdapter p0) {
            this.mIDWUserTrackAdapter = p0;
        }

        public void setDWShareAdapter(DWTBShareAdapter p0) {
            this.mDWShareAdapter = p0;
        }

        public void setTlogAdapter(DWTLogAdapter p0) {
            this.mTlogAdapter = p0;
        }

        public void setDWAlarmAdapter(DWStabilityAdapter p0) {
            this.mDWAlarmAdapter = p0;
        }

        public void setDWImageAdapter(DWImageAdapter p0) {
            this.mDWImageAdapter = p0;
        }

        public Object setVideoSource(String p0) {
            this.mVideoSource = p0;
            return null;
        }
    }
}
