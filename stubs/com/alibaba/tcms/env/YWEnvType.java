// Stand-in for the TCMS push-channel SDK: YWEnvType, the environments the program switches between, written from what the program's callers use.
package com.alibaba.tcms.env;

public class YWEnvType {
    public static final com.alibaba.tcms.env.YWEnvType ONLINE = new YWEnvType(0);
    public static final com.alibaba.tcms.env.YWEnvType PRE = new YWEnvType(1);
    public static final com.alibaba.tcms.env.YWEnvType DAILY = new YWEnvType(2);
    public static final com.alibaba.tcms.env.YWEnvType SANDBOX = new YWEnvType(3);
    public static final com.alibaba.tcms.env.YWEnvType TEST = new YWEnvType(4);

    private final int value;

    private YWEnvType(int value) {
        this.value = value;
    }

    public int getValue() { return value; }
}
