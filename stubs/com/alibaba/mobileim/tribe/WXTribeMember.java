// Stand-in for the OpenIM (mobileim) SDK: WXTribeMember, written from what the program's callers use.
package com.alibaba.mobileim.tribe;

public class WXTribeMember {
    public String getUid() { return null; }
}
