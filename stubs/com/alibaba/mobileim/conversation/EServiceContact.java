// Stand-in for the OpenIM (mobileim) SDK: EServiceContact, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class EServiceContact {
    private String mUserId;

    public String getAppkey() { return null; }
    public Object getEserviceParam() { return null; }
    public String getUserId() { return mUserId; }
    public boolean isNeedByPass(com.alibaba.mobileim.lib.presenter.contact.IContactManager arg0) { return false; }
}
