// Stand-in for the TCMS push-channel SDK: UnbindAliasAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class UnbindAliasAction extends com.alibaba.tcms.action.Action {
    public UnbindAliasAction() {}
    public UnbindAliasAction(Object arg0) {}
}
