// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

import java.util.HashMap;

public class VideoTrackParams {
    private String contentId;
    private HashMap<String, String> extraParams;
    private long lastPlayTime;
    private String liveUUid;
    private String pageName;
    private String playId;
    private String productId;
    private String referrer;
    private String roleType;
    private String scene;
    private String step;
    private String trueViewContentId;
    private String videoId;
    private Object videoType;

    public VideoTrackParams(String scene) {
        this.scene = scene;
    }
    public VideoTrackParams(String scene, String videoType) {
        this.scene = scene;
        this.videoType = videoType;
    }

    public String getContentId() {
        return contentId;
    }
    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }
    public long getLastPlayTime() {
        return lastPlayTime;
    }
    public String getLiveUUid() {
        return liveUUid;
    }
    public String getPageName() {
        return pageName;
    }
    public String getPlayId() {
        return playId;
    }
    public String getProductId() {
        return productId;
    }
    public String getReferrer() {
        return referrer;
    }
    public String getRoleType() {
        return roleType;
    }
    public String getScene() {
        return scene;
    }
    public String getStep() {
        return step;
    }
    public String getTrueViewContentId() {
        return trueViewContentId;
    }
    /** Null until a caller names the length. */
    public String getVideoDuration() {
        return null;
    }
    public String getVideoId() {
        return videoId;
    }
    public Object getVideoType() {
        return videoType;
    }
    public void setContentId(String arg0) { this.contentId = arg0; }
    public void setExtraParams(HashMap<String, String> arg0) { this.extraParams = arg0; }
    public void setLastPlayTime(long arg0) { this.lastPlayTime = arg0; }
    public void setLiveUUid(String arg0) { this.liveUUid = arg0; }
    public void setPageName(String arg0) { this.pageName = arg0; }
    public void setPlayId(String arg0) { this.playId = arg0; }
    public void setProductId(String arg0) { this.productId = arg0; }
    public void setReferrer(String arg0) { this.referrer = arg0; }
    public void setRoleType(String arg0) { this.roleType = arg0; }
    public void setScene(String arg0) { this.scene = arg0; }
    public void setStep(String arg0) { this.step = arg0; }
    public void setTrueViewContentId(String arg0) { this.trueViewContentId = arg0; }
    public void setVideoId(String arg0) { this.videoId = arg0; }
    public void setVideoType(Object arg0) { this.videoType = arg0; }
}
