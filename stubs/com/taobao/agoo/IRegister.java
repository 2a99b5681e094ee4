/*
 * Stand-in for the push notification SDK (agoo): told the device token after registration, or why
 * it failed.
 */
package com.taobao.agoo;

public abstract class IRegister {
    public abstract void onSuccess(String deviceToken);

    public abstract void onFailure(String errCode, String errMsg);
}
