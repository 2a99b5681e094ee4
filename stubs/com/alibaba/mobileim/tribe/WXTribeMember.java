// Stand-in for the OpenIM (mobileim) SDK: WXTribeMember, one member of a tribe: its user id, nick, tribe nick
// and role (0 an ordinary member).
package com.alibaba.mobileim.tribe;

public class WXTribeMember implements com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeMember, java.io.Serializable {
    private final String mUid;
    private String mNick;
    private String mTribeNick;
    private int mTribeRole;

    public WXTribeMember(String uid) {
        mUid = uid;
    }

    public String getUid() { return mUid; }

    @Override
    public String getUserId() { return mUid; }

    @Override
    public String getShowName() { return mNick != null && !mNick.isEmpty() ? mNick : mUid; }

    @Override
    public String getTribeNick() { return mTribeNick; }

    @Override
    public int getTribeRole() { return mTribeRole; }

    public void setTribeRole(int tribeRole) { mTribeRole = tribeRole; }

    @Override
    public void setNick(String nick) { mNick = nick; }

    @Override
    public void setTribeNick(String tribeNick) { mTribeNick = tribeNick; }
}
