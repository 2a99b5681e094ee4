// Stand-in for the TCMS push-channel SDK: AppStatusAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class AppStatusAction extends com.alibaba.tcms.action.Action {
    public AppStatusAction() {}
    public AppStatusAction(Object arg0) {}
}
