// Stand-in for the Taobao login SDK: the sign-in environments the program chooses from. Only the members the program calls, written from its callers.
package com.taobao.login4android.constants;

public class LoginEnvType {
    public static final LoginEnvType DEV = new LoginEnvType(0);
    public static final LoginEnvType PRE = new LoginEnvType(1);
    public static final LoginEnvType ONLINE = new LoginEnvType(2);

    private final int sdkEnvType;

    private LoginEnvType(int sdkEnvType) {
        this.sdkEnvType = sdkEnvType;
    }

    public int getSdkEnvType() {
        return sdkEnvType;
    }
}
