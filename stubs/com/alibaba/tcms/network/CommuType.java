// Stand-in for the TCMS push-channel SDK: CommuType, written from what the program's callers use.
package com.alibaba.tcms.network;

public class CommuType {
    public String getType() { return null; }
    public boolean isValidNetworkStatus() { return false; }
}
