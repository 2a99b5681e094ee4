// Stand-in for the OpenIM (mobileim) SDK: YWContactHeadLoadHelper, written from what the program's callers use.
package com.alibaba.mobileim.kit.contact;

public class YWContactHeadLoadHelper extends com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper {
    public YWContactHeadLoadHelper() {}
    public YWContactHeadLoadHelper(android.app.Activity arg0, Object arg1, Object arg2, int arg3, int arg4) {}
    public YWContactHeadLoadHelper(android.app.Activity arg0, Object arg1, Object arg2) {}
    private int mMaxVisible;

    public void loadAyncHead() {}
    public void setMaxVisible(int arg0) { mMaxVisible = arg0; }
}
