// Stand-in for the TCMS push-channel SDK: YWEnvType, written from what the program's callers use.
package com.alibaba.tcms.env;

public class YWEnvType {
    public static final com.alibaba.tcms.env.YWEnvType DAILY = null;
    public static final com.alibaba.tcms.env.YWEnvType ONLINE = null;
    public static final com.alibaba.tcms.env.YWEnvType PRE = null;
    public static final com.alibaba.tcms.env.YWEnvType SANDBOX = null;
    public static final com.alibaba.tcms.env.YWEnvType TEST = null;
    public Object getValue() { return null; }
}
