// Stand-in for the OpenIM (mobileim) SDK: TribeMember, written from what the program's callers use.
// A plain data holder: every getter answers what its setter stored.
package com.alibaba.mobileim.channel.itf.tribe;

public class TribeMember {
    private String mUid;
    private String mNick;
    private String mRole;

    public String getNick() { return mNick; }
    public String getRole() { return mRole; }
    public String getUid() { return mUid; }

    public void setNick(String nick) { mNick = nick; }
    public void setRole(String role) { mRole = role; }
    public void setUid(String uid) { mUid = uid; }
}
