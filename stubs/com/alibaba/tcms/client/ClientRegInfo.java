// Stand-in for the TCMS push-channel SDK: ClientRegInfo, written from what the program's callers use.
package com.alibaba.tcms.client;

/**
 * The app chosen to host the push service: its package name (appname).
 */
public class ClientRegInfo {
    public String appname;
}
