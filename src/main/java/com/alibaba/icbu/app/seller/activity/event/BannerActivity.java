/*
 * Serializable record of one banner campaign. createInstance builds it from a JSON object, and the
 * getters return empty text in place of null strings. isExpired compares a time supplied by the
 * caller against the end time.
 */
package com.alibaba.icbu.app.seller.activity.event;

import java.io.Serializable;

import org.json.JSONObject;

public class BannerActivity implements Serializable {
    private long startTime;

    private long endTime;

    private String detailUrl;

    private String title;

    private String coverPic;


    /**
     * Missing keys fall back to 0 for the times and to empty text for the strings, so a sparse
     * object still yields an instance.
     */
    public static BannerActivity createInstance(JSONObject json) {
        BannerActivity activity = new BannerActivity();
        activity.setStartTime(json.optLong("startTime"));
        activity.setEndTime(json.optLong("endTime"));
        activity.setDetailUrl(json.optString("detailUrl"));
        activity.setTitle(json.optString("title"));
        activity.setCoverPic(json.optString("coverPic"));
        return activity;
    }

    public String getDetailUrl() {
        return detailUrl == null ? "" : detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endtime) {
        this.endTime = endtime;
    }

    public String getCoverPic() {
        return coverPic == null ? "" : this.coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The end time is exclusive. For example, with endTime 1000, a curTime of 1000 or more counts
     * as expired and 999 does not.
     */
    public boolean isExpired(long curTime) {
        if (curTime >= this.endTime) return true;
        return false;
    }
}
