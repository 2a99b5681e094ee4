// Stand-in for the TCMS push-channel SDK: SetDebugAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class SetDebugAction extends com.alibaba.tcms.action.Action {
}
