/*
 * Flags that choose what the play information should contain: eight content switches (URL, DRM,
 * tags, cover, description, uploader, stats, history) and eight platform switches naming whose
 * play addresses are wanted. Every flag starts false, so a fresh option asks for nothing until
 * setters turn flags on. TBVideoQueryOption carries one of these. Content flags are read with
 * isIncludeX getters, while platform flags are read with hasX methods paired with setHasX setters.
 */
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
        // Runs once at class load and passes a fixed number to ReportUtil.by. It sets none of the
        // flags.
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

    // Which platforms' play addresses the answer holds.
    private boolean hasAPad;
    /**
     * The Android tablet and phone flags are kept apart from the V23 pair below, so setting one
     * does not set the other.
     */
    private boolean hasAPhone;
    private boolean hasAPadV23;
    private boolean hasAPhoneV23;
    /**
     * The Flash, web, iPad and iPhone flags follow the same pattern: a plain boolean read by hasX
     * and written by setHasX.
     */
    private boolean hasFlash;
    private boolean hasWeb;
    private boolean hasIPad;
    private boolean hasIPhone;

    /**
     * This getter is named hasAPad, not isHasAPad or getHasAPad. Bean tools that look for the is
     * and get prefixes will therefore not pair it with setHasAPad. The same holds for the other
     * platform getters.
     */
    public boolean hasAPad() {
        return hasAPad;
    }

    public void setHasAPad(boolean hasAPad) {
        this.hasAPad = hasAPad;
    }

    public boolean hasAPhone() {
        return hasAPhone;
    }

    public void setHasAPhone(boolean hasAPhone) {
        this.hasAPhone = hasAPhone;
    }

    public boolean hasAPadV23() {
        return hasAPadV23;
    }

    public void setHasAPadV23(boolean hasAPadV23) {
        this.hasAPadV23 = hasAPadV23;
    }

    public boolean hasAPhoneV23() {
        return hasAPhoneV23;
    }

    public void setHasAPhoneV23(boolean hasAPhoneV23) {
        this.hasAPhoneV23 = hasAPhoneV23;
    }

    public boolean hasFlash() {
        return hasFlash;
    }

    public void setHasFlash(boolean hasFlash) {
        this.hasFlash = hasFlash;
    }

    public boolean hasWeb() {
        return hasWeb;
    }

    public void setHasWeb(boolean hasWeb) {
        this.hasWeb = hasWeb;
    }

    public boolean hasIPad() {
        return hasIPad;
    }

    public void setHasIPad(boolean hasIPad) {
        this.hasIPad = hasIPad;
    }

    public boolean hasIPhone() {
        return hasIPhone;
    }

    public void setHasIPhone(boolean hasIPhone) {
        this.hasIPhone = hasIPhone;
    }
}
