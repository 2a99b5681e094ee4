/*
 * Stand-in for the push notification SDK (agoo): told whether an alias call succeeded.
 */
package com.taobao.agoo;

public abstract class ICallback {
    public abstract void onSuccess();

    public abstract void onFailure(String errCode, String errMsg);
}
