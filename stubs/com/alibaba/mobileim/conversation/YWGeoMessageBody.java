// Stand-in for the OpenIM (mobileim) SDK: YWGeoMessageBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWGeoMessageBody extends com.alibaba.mobileim.conversation.YWMessageBody {
    public String getAddress() { return null; }
    public double getLatitude() { return 0; }
    public double getLongitude() { return 0; }

}
