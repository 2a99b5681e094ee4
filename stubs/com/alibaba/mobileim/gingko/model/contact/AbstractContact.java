// Stand-in for the OpenIM (mobileim) SDK: AbstractContact, written from what the program's callers use.
package com.alibaba.mobileim.gingko.model.contact;

public class AbstractContact implements com.alibaba.mobileim.gingko.presenter.contact.IWxContact, com.alibaba.mobileim.gingko.presenter.contact.IContact {
    public String getAppKey() { return null; }
    public String getAvatarPath() { return null; }
    public String getLid() { return null; }
    public String getShowName() { return null; }
    public String getSignatures() { return null; }
    public int getType() { return 0; }
    public String getUserId() { return null; }
}
