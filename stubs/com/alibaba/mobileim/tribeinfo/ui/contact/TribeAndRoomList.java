// Stand-in for the OpenIM (mobileim) SDK: TribeAndRoomList, written from what the program's callers use.
package com.alibaba.mobileim.tribeinfo.ui.contact;

public class TribeAndRoomList {
    public TribeAndRoomList() {}
    public TribeAndRoomList(java.util.List arg0) {}
    public java.util.List<com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem> getAllJoinTribeList() { return null; }
    public java.util.List<com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeItem> getAllManageTribeList() { return null; }
}
