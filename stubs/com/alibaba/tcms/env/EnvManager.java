// Stand-in for the TCMS push-channel SDK: EnvManager, written from what the program's callers use.
package com.alibaba.tcms.env;

public class EnvManager {
    private com.alibaba.tcms.env.TcmsEnvType mEnvType;

    public com.alibaba.tcms.env.TcmsEnvType getCurrentEnvType(String arg0) { return mEnvType; }
    /** The push environment that was set for the application. */
    public com.alibaba.tcms.env.TcmsEnvType getCurrentEnvType(android.content.Context context) { return mEnvType; }
    public com.alibaba.tcms.env.TCMEnv getEnv(String arg0) { return null; }
    public com.alibaba.tcms.env.TCMEnv getEnv(android.content.Context arg0) { return null; }
    public static com.alibaba.tcms.env.EnvManager getInstance() { return EnvManagerHolder.INSTANCE; }
    public void setEnvType(com.alibaba.tcms.env.TcmsEnvType arg0) { mEnvType = arg0; }

    private static final class EnvManagerHolder {
        static final EnvManager INSTANCE = new EnvManager();
    }
}
