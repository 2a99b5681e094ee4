package com.taobao.video.vcp.impl;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 *
 * 播放信息包含的内容
 */
public class TBPlayInfoOption {
    private boolean includeUrl;// 是否返回资源URL
    private boolean includeDrm;// 是否返回资源DRM
    private boolean includeTags;// 是否返回标签
    private boolean includeCover;// 是否返回封面/截图
    private boolean includeDescription;// 是否返回视频描述
    private boolean includeUploader;// 是否返回上传者信息
    private boolean includeStats;// 是否返回视频数量统计信息
    private boolean includeHistory;// 是否返回视频观看历史

    static {
        ReportUtil.by(465375329);
    }

    public boolean isIncludeUrl() {
        return includeUrl;
    }

    public void setIncludeUrl(boolean includeUrl) {
        this.includeUrl = includeUrl;
    }

    public boolean isIncludeDrm() {
        return includeDrm;
    }

    public void setIncludeDrm(boolean includeDrm) {
        this.includeDrm = includeDrm;
    }

    public boolean isIncludeTags() {
        return includeTags;
    }

    public void setIncludeTags(boolean includeTags) {
        this.includeTags = includeTags;
    }

    public boolean isIncludeCover() {
        return includeCover;
    }

    public void setIncludeCover(boolean includeCover) {
        this.includeCover = includeCover;
    }

    public boolean isIncludeDescription() {
        return includeDescription;
    }

    public void setIncludeDescription(boolean includeDescription) {
        this.includeDescription = includeDescription;
    }

    public boolean isIncludeUploader() {
        return includeUploader;
    }

    public void setIncludeUploader(boolean includeUploader) {
        this.includeUploader = includeUploader;
    }

    public boolean isIncludeStats() {
        return includeStats;
    }

    public void setIncludeStats(boolean includeStats) {
        this.includeStats = includeStats;
    }

    public boolean isIncludeHistory() {
        return includeHistory;
    }

    public void setIncludeHistory(boolean includeHistory) {
        this.includeHistory = includeHistory;
    }
}
