// Stand-in for the TCMS push-channel SDK: UnRegClientIdAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class UnRegClientIdAction extends com.alibaba.tcms.action.Action {
}
