package com.taobao.avplayer;

import android.app.Activity;

public class DWContext {
    public Object mConfigAdapter;
    public Object mConfigParamsAdapter;
    public Object mFrom;
    public Object mNetworkUtilsAdapter;
    public Object mPlayContext;
    public Object mTlogAdapter;
    private IDWVideo mVideo;

    public String getVideoId() {
        return null;
    }

    public Activity getActivity() {
        return null;
    }

    public Object isMute() {
        return null;
    }

    public void setVideo(IDWVideo p0) {
        this.mVideo = p0;
    }

    public boolean needAD() {
        return false;
    }

    public Object getVideoToken() {
        return null;
    }

    public Object getUTParams() {
        return null;
    }

    public Object getVideoSource() {
        return null;
    }
}
