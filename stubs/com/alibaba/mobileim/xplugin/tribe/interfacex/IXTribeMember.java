// Stand-in for the OpenIM (mobileim) SDK: IXTribeMember, a tribe member whose nick and tribe nick can be set.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeMember extends com.alibaba.mobileim.gingko.model.tribe.YWTribeMember {
    default String getRole() { return String.valueOf(getTribeRole()); }
    void setNick(String nick);
    void setTribeNick(String tribeNick);
}
