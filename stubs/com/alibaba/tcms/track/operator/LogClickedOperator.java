// Stand-in for the TCMS push-channel SDK: LogClickedOperator, written from what the program's callers use.
package com.alibaba.tcms.track.operator;

public class LogClickedOperator {
}
