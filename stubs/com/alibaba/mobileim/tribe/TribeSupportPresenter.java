// Stand-in for the OpenIM (mobileim) SDK: TribeSupportPresenter, written from what the program's callers use.
package com.alibaba.mobileim.tribe;

public class TribeSupportPresenter {
    public static com.alibaba.mobileim.gingko.presenter.contact.IGroup getSubContactGroup(Object arg0) { return null; }
}
