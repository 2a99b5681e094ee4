// Stand-in for the TCMS push-channel SDK: TcmsEnvType, written from what the program's callers use.
package com.alibaba.tcms.env;

public enum TcmsEnvType {
    ONLINE, PRE, DAILY, TEST, SANDBOX;
}
