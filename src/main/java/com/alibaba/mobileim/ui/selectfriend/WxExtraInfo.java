package com.alibaba.mobileim.ui.selectfriend;

public class WxExtraInfo implements com.alibaba.mobileim.gingko.model.contact.ISearchable {
    private String mIcon;
    private String mInfo;
    private String mLongUserId;
    private String mShowName;

    public String getInfo() { return mInfo; }
    public String getLongUserId() { return mLongUserId; }
    public void setIcon(String arg0) { mIcon = arg0; }
    public void setInfo(String arg0) { mInfo = arg0; }
    public void setLongUserId(String arg0) { mLongUserId = arg0; }
    public void setShowName(String arg0) { mShowName = arg0; }
}
