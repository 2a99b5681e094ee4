/*
 * Holds the play addresses for one video rendition: a source URL plus MP4, HLS and DASH variants.
 * The fields are public and the getters and setters read and write them directly. TBVideoPlayInfo
 * keeps two of these, as primaryInfo and secondaryInfo.
 */
package com.taobao.video.vcp;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 *
 * 视频详细播放信息
 */
public class TBVideoDetailPlayInfo {
    public String sourceUrl;
    public String mp4Url;
    public String hlsUrl;
    public String dashUrl;

    static {
        // Runs once, when the class is first loaded, and passes a fixed number to ReportUtil.by.
        ReportUtil.by(-404101459);
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public String getDashUrl() {
        return dashUrl;
    }

    public void setDashUrl(String dashUrl) {
        this.dashUrl = dashUrl;
    }

}
