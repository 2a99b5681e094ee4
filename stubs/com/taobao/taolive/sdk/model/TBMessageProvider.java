/*
 * Stand-in for the live room SDK (com.taobao.taolive.sdk.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taolive.sdk.model;

public class TBMessageProvider {
    /** Receives live-room messages of the types its filter lets through. */
    public interface IMessageListener {
        void onMessageReceived(int msgType, Object message);
    }
}
