/*
 * Stand-in for the live room SDK (com.taobao.taolive.sdk.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taolive.sdk.utils;

import android.os.Message;

/** Receives the messages of a {@link WeakHandler}. */
public interface IHandler {
    void handleMessage(Message msg);
}
