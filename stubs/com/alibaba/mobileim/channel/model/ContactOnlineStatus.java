// Stand-in for the OpenIM (mobileim) SDK: ContactOnlineStatus, written from what the program's callers use.
package com.alibaba.mobileim.channel.model;

public class ContactOnlineStatus {
    private int mOnlineStatus;

    public void setOnlineStatus(int arg0) { mOnlineStatus = arg0; }
}
