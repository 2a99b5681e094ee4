// Stand-in for the TCMS push-channel SDK: ServiceChooseHelper, written from what the program's callers use.
package com.alibaba.tcms.client;

public class ServiceChooseHelper {
    public static com.alibaba.tcms.client.ClientRegInfo chooseService(android.content.Context arg0) { return null; }
    public static void startService(android.content.Context arg0, String arg1) {}
    public static Object stopService(String arg0) { return null; }
}
