// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

import java.util.HashMap;

public class VideoTrackParams {
    private long lastPlayTime;
    private String liveUUid;
    private String pageName;
    private String playId;
    private String videoId;
    private Object videoType;

    public VideoTrackParams(String arg0) {}
    public VideoTrackParams(String arg0, String arg1) {}

    public Object getContentId() {
        return null;
    }
    public Object getExtraParams() {
        return null;
    }
    public void getLastPlayTime() {}
    public void getLiveUUid() {}
    public void getPageName() {}
    public void getPlayId() {}
    public Object getProductId() {
        return null;
    }
    public Object getReferrer() {
        return null;
    }
    public Object getRoleType() {
        return null;
    }
    public Object getScene() {
        return null;
    }
    public Object getStep() {
        return null;
    }
    public void getTrueViewContentId() {}
    public void getVideoDuration() {}
    public void getVideoId() {}
    public Object getVideoType() {
        return videoType;
    }
    public void setContentId(String arg0) {}
    public void setExtraParams(HashMap<String, String> arg0) {}
    public void setLastPlayTime(long arg0) { this.lastPlayTime = arg0; }
    public void setLiveUUid(String arg0) { this.liveUUid = arg0; }
    public void setPageName(String arg0) { this.pageName = arg0; }
    public void setPlayId(String arg0) { this.playId = arg0; }
    public void setProductId(String arg0) {}
    public void setReferrer(String arg0) {}
    public void setRoleType(String arg0) {}
    public void setScene(String arg0) {}
    public void setStep(String arg0) {}
    public void setVideoId(String arg0) { this.videoId = arg0; }
    public void setVideoType(Object arg0) { this.videoType = arg0; }
}
