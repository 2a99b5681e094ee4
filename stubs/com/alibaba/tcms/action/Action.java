// Stand-in for the TCMS push-channel SDK: Action, written from what the program's callers use.
package com.alibaba.tcms.action;

public class Action {
}
