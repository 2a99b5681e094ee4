// Stand-in for the TCMS push-channel SDK: TrafficStaAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class TrafficStaAction extends com.alibaba.tcms.action.Action {
}
