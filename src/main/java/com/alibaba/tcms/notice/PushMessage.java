package com.alibaba.tcms.notice;

/**
 * A notice to show from a push: its text (title, content), the action to open, icons, sound and
 * vibration, and the ids that are reported back when it is handled (msgId, ack, eventId).
 */
public class PushMessage implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public String ack;
    public String action;
    public String appId;
    public String content;
    public String eventId;
    public java.util.Map<String, String> extra;
    public String iconUrl;
    public int largeIconId;
    public long msgId;
    public boolean needBadger;
    public boolean needRing;
    public boolean needVibrate;
    public int notifyId;
    public long notifyTime;
    public int smallIconId;
    public int soundId;
    public String soundUriStr;
    public CharSequence title;
}
