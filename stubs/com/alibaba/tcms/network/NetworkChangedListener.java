// Stand-in for the TCMS push-channel SDK: NetworkChangedListener, written from what the program's callers use.
package com.alibaba.tcms.network;

public class NetworkChangedListener {
    public void changeNetwork(com.alibaba.tcms.network.CommuType arg0) {}
}
