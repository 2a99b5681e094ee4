// Stand-in for the TCMS push-channel SDK: HeartbeatManager, written from what the program's callers use.
package com.alibaba.tcms.heart;

public class HeartbeatManager {
}
