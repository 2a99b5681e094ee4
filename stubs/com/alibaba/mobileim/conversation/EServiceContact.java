// Stand-in for the OpenIM (mobileim) SDK: EServiceContact, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class EServiceContact {
    private String mUserId;

    public String getAppkey() { return null; }
    private final java.util.Map<String, String> mEserviceParam = new java.util.HashMap<>();

    /** The parameters that go with a customer-service contact (empty when there are none). */
    public java.util.Map<String, String> getEserviceParam() { return mEserviceParam; }
    public String getUserId() { return mUserId; }
    public boolean isNeedByPass(com.alibaba.mobileim.lib.presenter.contact.IContactManager arg0) { return false; }
}
