// Stand-in for the TCMS push-channel SDK: TagUnsetAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class TagUnsetAction extends com.alibaba.tcms.action.Action {
    public TagUnsetAction() {}
    public TagUnsetAction(Object arg0) {}
}
