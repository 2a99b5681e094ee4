// Stand-in for the TCMS push-channel SDK: ServiceTimeAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class ServiceTimeAction extends com.alibaba.tcms.action.Action {
}
