/*
 * Stand-in for the live room SDK (com.taobao.taolive.sdk.model.message): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taolive.sdk.model.message;

import org.json.JSONObject;

/** One chat line of a live room. */
public class ChatMessage {
    public String mContent;
    public JSONObject mExtraParams;
    public long mTimestamp;
    public String mUserId;
    public String mUserNick;
}
