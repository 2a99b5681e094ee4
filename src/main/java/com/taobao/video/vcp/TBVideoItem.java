/*
 * Plain record of one video: title, tags, visibility, uploader and video ids, duration, upload
 * time, a numeric state and an optional TBVideoPlayInfo with cover and stream URLs. Every field is
 * public, so callers may use the fields directly or go through the getters and setters, which add
 * no checks and make no copies. toString flattens all fields, including the nested play info, into
 * one line.
 */
package com.taobao.video.vcp;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Arrays;
import java.util.Date;

/**
 * 视频
 */
public class TBVideoItem {
     /**
      * Named values 1 through 6 for state. Nothing in this class checks that state holds one of
      * them, so any int can be stored.
      */
     public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;

    public static final int STATE_SIX = 6;
    /** 标题 */
    public String title;
    /** 标签 */
    public String[] tags;
    /** 是否公开 */
    public boolean open;
    /** 封面 */
    public String coverUrl;
    /** 描述 */
    public String description;
    /** 视频上传者 */
    public long uploaderId;
    /** 视频ID */
    public long videoId;
    /** 时长 */
    public long duration;
    /** 上传时间 */
    public Date uploadTime;
    /** 状态 */
    public int state;
    /** 播放信息 */
    public TBVideoPlayInfo playInfo;

    static {
        // Runs once at class load and passes a fixed number to ReportUtil.by. It touches no
        // instance field.
        ReportUtil.by(1857322189);
    }

    /**
     * 获取标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取标签
     */
    public String[] getTags() {
        // Returns the stored array itself, so a caller that edits its elements changes this item's
        // tags.
        return tags;
    }

    /**
     * 设置标签
     */
    public void setTags(String[] tags) {
        // Keeps the caller's array by reference, so later edits to that array show up here.
        this.tags = tags;
    }

    /**
     * 查看当前视频是否已公开
     *
     * @return 如果已公开返回True，如果私有返回False。
     */
    public boolean isOpen() {
        return open;
    }

    /**
     * 设置公开/私有状态。
     *
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * 获取视频封面URL
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * 设置视频封面URL
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * 获取视频描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置视频描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 查看视频上传者ID
     *
     * @return uploaderId
     */
    public long getUploaderId() {
        return uploaderId;
    }

    /**
     * 设置视频上传者ID
     */
    public void setUploaderId(long uploaderId) {
        this.uploaderId = uploaderId;
    }

    /**
     * 查看视频ID
     *
     * @return videoId
     */
    public long getVideoId() {
        return videoId;
    }

    /**
     * 设置视频ID
     */
    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    /**
     * 返回视频时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 设置视频时长
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 返回视频上传时间
     */
    public Date getUploadTime() {
        // Returns the same mutable Date that was stored, so changing it through setTime changes
        // this item.
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * 返回视频状态
     */
    public int getState() {
        // May hold any int. Compare it against the STATE_ constants above.
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Null unless setPlayInfo was called; toString then prints null for videoPlayInfo.
     */
    public TBVideoPlayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(TBVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    @Override
    public String toString() {
        // The labels isOpen and videoPlayInfo differ from the field names open and playInfo.
        // Arrays.toString prints the tags element by element, or null for a null array. playInfo
        // goes through Object.toString, because TBVideoPlayInfo does not override it, so it shows
        // the class name and a hash rather than the URLs.
        return "TBVideoItem{" +
                "title='" + title + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", isOpen=" + open +
                ", coverUrl='" + coverUrl + '\'' +
                ", description='" + description + '\'' +
                ", uploaderId=" + uploaderId +
                ", videoId=" + videoId +
                ", duration=" + duration +
                ", uploadTime=" + uploadTime +
                ", state=" + state +
                ", videoPlayInfo=" + playInfo +
                '}';
    }
}
