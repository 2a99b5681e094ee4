package com.alibaba.android.intl.subtitle;

/**
 * One subtitle cue: its text and the time span, in seconds, during which it shows (start
 * inclusive, end exclusive).
 */
public class SubtitleModel {
    private double startTime;
    private double endtime;
    private String content;

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getEndtime() {
        return endtime;
    }

    public void setEndtime(double endtime) {
        this.endtime = endtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
