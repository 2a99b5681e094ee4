// Stand-in for the OpenIM (mobileim) SDK: Tribe, written from what the program's callers use.
package com.alibaba.mobileim.channel.itf.tribe;

public class Tribe {
    private String mIcon;
    private int mMemberCount;

    public String getBulletin() { return null; }
    public int getBulletinLastModified() { return 0; }
    public String getIcon() { return mIcon; }
    public int getInfolastModified() { return 0; }
    public String getMasterId() { return null; }
    public int getMemberCount() { return mMemberCount; }
    public String getName() { return null; }
    public int getRecvFlag() { return 0; }
    public String getSign() { return null; }
    public long getTid() { return 0; }
    public void setIcon(String arg0) { mIcon = arg0; }
    public void setMemberCount(int arg0) { mMemberCount = arg0; }
}
