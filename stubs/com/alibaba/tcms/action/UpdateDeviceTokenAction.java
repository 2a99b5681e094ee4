// Stand-in for the TCMS push-channel SDK: UpdateDeviceTokenAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class UpdateDeviceTokenAction extends com.alibaba.tcms.action.Action {
}
