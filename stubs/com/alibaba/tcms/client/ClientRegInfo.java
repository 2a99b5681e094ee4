// Stand-in for the TCMS push-channel SDK: ClientRegInfo, written from what the program's callers use.
package com.alibaba.tcms.client;

public class ClientRegInfo {
    public Object appname;
}
