// Stand-in for the TCMS push-channel SDK: BindAliasAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class BindAliasAction extends com.alibaba.tcms.action.Action {
    public BindAliasAction() {}
    public BindAliasAction(Object arg0) {}
}
