// Stand-in for the TCMS push-channel SDK: GetChannelNoAction, written from what the program's callers use.
package com.alibaba.tcms.action;

public class GetChannelNoAction extends com.alibaba.tcms.action.Action {
}
