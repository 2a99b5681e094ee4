// Stand-in for the OpenIM (mobileim) SDK: ContactHeadLoadHelper, written from what the program's callers use.
package com.alibaba.mobileim.kit.contact;

public class ContactHeadLoadHelper {
    private android.widget.ImageView mTribeDefaultHeadView;

    public void setTribeDefaultHeadView(android.widget.ImageView arg0) { mTribeDefaultHeadView = arg0; }
}
