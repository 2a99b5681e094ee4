// Stand-in for the TCMS push-channel SDK: SwitchEnvAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class SwitchEnvAction extends com.alibaba.tcms.action.Action {
}
