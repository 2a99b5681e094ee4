/*
 * Plain mutable holder for one video's identifiers, URL, extra config, extra info and live flag.
 * Each setter returns this, so callers can fill it in one chained expression.
 */
package com.taobao.ifplayer.model;

import java.util.Map;

public class IfPlayerVideoModel {
    public String videoId;
    public String videoUrl;
    public String contentId;
    public Map extConfig;
    public String extraInfo;
    /**
     * Boxed, so it stays null until setLive is called, and unboxing that null would throw.
     */
    public Boolean isLive;

    public IfPlayerVideoModel setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public IfPlayerVideoModel setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public IfPlayerVideoModel setExtConfig(Map extConfig) {
        this.extConfig = extConfig;
        return this;
    }

    public IfPlayerVideoModel setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public IfPlayerVideoModel setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public IfPlayerVideoModel setLive(Boolean live) {
        isLive = live;
        return this;
    }
}
