package com.alibaba.tcms;

public class XPushNotifyMessage {
    public Object bundle;
    public Object pushMessage;
    private android.content.Intent mIntent;

    public com.alibaba.tcms.XPushNotifyMessage setBadgerCount(int arg0) { return null; }
    public com.alibaba.tcms.XPushNotifyMessage setContent(String arg0) { return null; }
    public com.alibaba.tcms.XPushNotifyMessage setIconUrl(Object arg0) { return null; }
    public void setIntent(android.content.Intent arg0) { mIntent = arg0; }
    public com.alibaba.tcms.XPushNotifyMessage setLargeIconId(int arg0) { return null; }
    public com.alibaba.tcms.XPushNotifyMessage setNeedBadger(boolean arg0) { return null; }
    public com.alibaba.tcms.XPushNotifyMessage setNeedSound(Object arg0) { return null; }
    public com.alibaba.tcms.XPushNotifyMessage setNeedVibrate(boolean arg0) { return null; }
    public com.alibaba.tcms.XPushNotifyMessage setNotifyId(int arg0) { return null; }
    public com.alibaba.tcms.XPushNotifyMessage setPackageName(String arg0) { return null; }
    public com.alibaba.tcms.XPushNotifyMessage setSmallIconId(int arg0) { return null; }
    public com.alibaba.tcms.XPushNotifyMessage setSoundUri(String arg0) { return null; }
    public com.alibaba.tcms.XPushNotifyMessage setTicker(String arg0) { return null; }
    public com.alibaba.tcms.XPushNotifyMessage setTitle(Object arg0) { return null; }
}
