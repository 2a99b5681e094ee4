package com.alibaba.tcms.notice;

public class PushMessage {
    public Object ack;
    public String action;
    public String appId;
    public String content;
    public Object eventId;
    public java.util.Map<String, String> extra;
    public Object iconUrl;
    public int largeIconId;
    public Object msgId;
    public boolean needBadger;
    public Object needRing;
    public boolean needVibrate;
    public int notifyId;
    public long notifyTime;
    public int smallIconId;
    public Object soundId;
    public String soundUriStr;
    public CharSequence title;
}
