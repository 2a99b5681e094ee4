// Stand-in for the OpenIM (mobileim) SDK: TribeMember, written from what the program's callers use.
package com.alibaba.mobileim.channel.itf.tribe;

public class TribeMember {
    public Object getNick() { return null; }
    public Object getRole() { return null; }
    public Object getUid() { return null; }
}
