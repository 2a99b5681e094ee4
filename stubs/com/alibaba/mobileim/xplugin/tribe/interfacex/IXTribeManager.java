// Stand-in for the OpenIM (mobileim) SDK: IXTribeManager, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeManager extends com.alibaba.mobileim.tribe.YWTribeManager {
    default com.alibaba.mobileim.gingko.model.tribe.YWTribe getSingleTribe(Long arg0) { return null; }
    default com.alibaba.mobileim.gingko.model.tribe.YWTribe getSingleTribe(long arg0) { return null; }
    default void setCurrentAccount(Object arg0) {}
    /** A member object for the user id, to fill in and hand to the tribe calls. */
    default IXTribeMember createTribeMember(String userId) { return new com.alibaba.mobileim.tribe.WXTribeMember(userId); }
}
