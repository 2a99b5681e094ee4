/*
 * Groups the playback data for one video: a web URL, five cover image URL slots and two
 * TBVideoDetailPlayInfo objects, each holding source, MP4, HLS and DASH addresses. TBVideoItem
 * holds one of these as playInfo. Every field is public, and every accessor is a direct read or
 * write with no checks.
 */
package com.taobao.video.vcp;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 *
 * 视频播放信息
 */
public class TBVideoPlayInfo {

    public String webUrl;

    /**
     * The five cover slots are independent. None is required, and any slot left unset stays null.
     */
    public String coverUrl1;

    public String coverUrl2;

    public String coverUrl3;


    public String coverUrl4;


    public String coverUrl5;

    /**
     * Two separate stream sets; either may be null. Nothing here chooses between them, so callers
     * decide which to use.
     */
    public TBVideoDetailPlayInfo primaryInfo;

    public TBVideoDetailPlayInfo secondaryInfo;

    static {
        // Executes once at class load and passes a fixed number to ReportUtil.by.
        ReportUtil.by(-45203780);
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getCoverUrl1() {
        return coverUrl1;
    }

    public void setCoverUrl1(String coverUrl1) {
        this.coverUrl1 = coverUrl1;
    }

    public String getCoverUrl2() {
        return coverUrl2;
    }

    public void setCoverUrl2(String coverUrl2) {
        this.coverUrl2 = coverUrl2;
    }

    public String getCoverUrl3() {
        return coverUrl3;
    }

    public void setCoverUrl3(String coverUrl3) {
        this.coverUrl3 = coverUrl3;
    }

    public String getCoverUrl4() {
        return coverUrl4;
    }

    public void setCoverUrl4(String coverUrl4) {
        this.coverUrl4 = coverUrl4;
    }

    public String getCoverUrl5() {
        return coverUrl5;
    }

    public void setCoverUrl5(String coverUrl5) {
        this.coverUrl5 = coverUrl5;
    }

    public TBVideoDetailPlayInfo getPrimaryInfo() {
        return primaryInfo;
    }

    public void setPrimaryInfo(TBVideoDetailPlayInfo primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    public TBVideoDetailPlayInfo getSecondaryInfo() {
        return secondaryInfo;
    }

    public void setSecondaryInfo(TBVideoDetailPlayInfo secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }
}
