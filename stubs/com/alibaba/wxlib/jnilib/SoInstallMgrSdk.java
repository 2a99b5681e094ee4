// Stand-in for the wxlib support library of the IM SDK: SoInstallMgrSdk, written from what the program's callers use.
package com.alibaba.wxlib.jnilib;

public class SoInstallMgrSdk {
    public static void init(android.content.Context arg0) {}
}
