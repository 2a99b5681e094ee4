package com.alibaba.icbu.app.seller.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A notice pushed to the seller; tid names the trade lead (for a matched RFQ, its id) the notice
 * is about. The lists show its content (may hold HTML) and its time as given.
 */
public class NotifyInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    private String content;

    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** A notice of a message list answer: its "tid", "content" and "time"; absent ones are empty. */
    public static NotifyInfo parseFromJson(JSONObject json) {
        NotifyInfo info = new NotifyInfo();
        if (json != null) {
            info.setTid(json.optString("tid"));
            info.setContent(json.optString("content"));
            info.setTime(json.optString("time"));
        }
        return info;
    }
}
