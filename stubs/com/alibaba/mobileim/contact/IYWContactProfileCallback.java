// Stand-in for the OpenIM (mobileim) SDK: IYWContactProfileCallback, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWContactProfileCallback {
    default com.alibaba.mobileim.contact.IYWContact onFetchContactInfo(String arg0) { return null; }
    default android.content.Intent onShowProfileActivity(String arg0) { return null; }
}
