// Stand-in for the OpenIM (mobileim) SDK: IYWContactHeadClickCallback, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWContactHeadClickCallback {
    default android.content.Intent onDisposeProfileHeadClick(android.content.Context arg0, String arg1, String arg2) { return null; }
    default android.content.Intent onDisposeProfileHeadClick(androidx.fragment.app.FragmentActivity arg0, String arg1, String arg2) { return null; }
    default android.content.Intent onDisposeProfileHeadClick(Object arg0, String arg1, String arg2) { return null; }
    default android.content.Intent onShowProfileActivity(String arg0, String arg1) { return null; }
}
