// Stand-in for the TCMS push-channel SDK: TagAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class TagAction extends com.alibaba.tcms.action.Action {
    public TagAction() {}
    public TagAction(Object arg0) {}
}
