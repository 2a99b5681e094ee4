// Stand-in for the TCMS push-channel SDK: ClientIdAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class ClientIdAction extends com.alibaba.tcms.action.Action {
}
