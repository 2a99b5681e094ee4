// Stand-in for the OpenIM (mobileim) SDK: YWTribeMember, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribeMember extends com.alibaba.mobileim.tribe.WXTribeMember implements com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeMember {
    public String getShowName() { return null; }
    public String getTribeNick() { return null; }
    public int getTribeRole() { return 0; }
    public String getUserId() { return null; }
}
