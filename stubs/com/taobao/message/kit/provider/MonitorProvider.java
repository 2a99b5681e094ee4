// Stand-in for the message kit SDK: MonitorProvider, written from what the program's callers use.
package com.taobao.message.kit.provider;

public class MonitorProvider {
    public void commitCount(String arg0, String arg1, String arg2, double arg3) {}
    public void fullLink(com.taobao.message.kit.provider.FullLinkParam arg0) {}
}
