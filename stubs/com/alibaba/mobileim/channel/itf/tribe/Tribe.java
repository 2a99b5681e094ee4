// Stand-in for the OpenIM (mobileim) SDK: Tribe, written from what the program's callers use.
// A plain data holder: every getter answers what its setter stored (nothing is fetched here).
package com.alibaba.mobileim.channel.itf.tribe;

public class Tribe {
    private long mTid;
    private String mName;
    private String mSign;
    private String mIcon;
    private String mBulletin;
    private int mBulletinLastModified;
    private int mInfolastModified;
    private int mRecvFlag;
    private String mMasterId;
    private int mMemberCount;

    public String getBulletin() { return mBulletin; }
    public int getBulletinLastModified() { return mBulletinLastModified; }
    public String getIcon() { return mIcon; }
    public int getInfolastModified() { return mInfolastModified; }
    public String getMasterId() { return mMasterId; }
    public int getMemberCount() { return mMemberCount; }
    public String getName() { return mName; }
    public int getRecvFlag() { return mRecvFlag; }
    public String getSign() { return mSign; }
    public long getTid() { return mTid; }

    public void setBulletin(String bulletin) { mBulletin = bulletin; }
    public void setBulletinLastModified(int bulletinLastModified) { mBulletinLastModified = bulletinLastModified; }
    public void setIcon(String arg0) { mIcon = arg0; }
    public void setInfolastModified(int infolastModified) { mInfolastModified = infolastModified; }
    public void setMasterId(String masterId) { mMasterId = masterId; }
    public void setMemberCount(int arg0) { mMemberCount = arg0; }
    public void setName(String name) { mName = name; }
    public void setRecvFlag(int recvFlag) { mRecvFlag = recvFlag; }
    public void setSign(String sign) { mSign = sign; }
    public void setTid(long tid) { mTid = tid; }
}
