/*
 * Stand-in for the live room SDK (com.taobao.taolive.sdk.model.message): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taolive.sdk.model.message;

/** Chooses the message types a listener receives. */
public interface MessageTypeFilter {
    boolean filter(int msgType);
}
