// Stand-in for the OpenIM (mobileim) SDK: IYWCrossContactProfileCallback, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWCrossContactProfileCallback {
    default com.alibaba.mobileim.contact.IYWContact onFetchContactInfo(String arg0, String arg1) { return null; }
    default android.content.Intent onShowProfileActivity(String arg0, String arg1) { return null; }
}
