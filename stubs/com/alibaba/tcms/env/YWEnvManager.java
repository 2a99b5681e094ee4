// Stand-in for the TCMS push-channel SDK: YWEnvManager, written from what the program's callers use.
package com.alibaba.tcms.env;

public class YWEnvManager {
    public static com.alibaba.tcms.env.YWEnvType getEnv(android.content.Context arg0) { return null; }
    public static void prepare(android.app.Application arg0, com.alibaba.tcms.env.YWEnvType arg1) {}
    public static void prepare(android.content.Context arg0, com.alibaba.tcms.env.YWEnvType arg1) {}
}
