/*
 * Searchable extra contact entry holding an icon, info text, a long user id and a display name.
 * Only the info and the long user id can be read back; the icon and name are only written.
 */
package com.alibaba.mobileim.ui.selectfriend;

public class WxExtraInfo implements com.alibaba.mobileim.gingko.model.contact.ISearchable {
    private String mIcon;
    private String mInfo;
    private String mLongUserId;
    private String mShowName;

    public String getInfo() { return mInfo; }
    public String getLongUserId() { return mLongUserId; }
    public void setIcon(String icon) { mIcon = icon; }
    public void setInfo(String info) { mInfo = info; }
    public void setLongUserId(String longUserId) { mLongUserId = longUserId; }
    public void setShowName(String showName) { mShowName = showName; }
}
