package com.alibaba.android.intl.hybrid.mtop;

/**
 * Holds the gateway environment the app registers at start. Before that the host is unknown
 * (null) and the environment is release (0).
 */
public final class MTopRunTimeEnv {

    private static volatile IMTopEnv sEnv;

    private MTopRunTimeEnv() {
    }

    public static void register(IMTopEnv env) {
        sEnv = env;
    }

    public static String getHost() {
        IMTopEnv env = sEnv;
        return env != null ? env.getHost() : null;
    }

    public static int getEnv() {
        IMTopEnv env = sEnv;
        return env != null ? env.getEnv() : 0;
    }
}
