/*
 * Stand-in for the live room SDK (com.taobao.taolive.sdk.model.message): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taolive.sdk.model.message;

public class ChatMessage {
    public Object mContent;
    public boolean mExtraParams;
    public Object mTimestamp;
    public Object mUserId;
    public Object mUserNick;
}
