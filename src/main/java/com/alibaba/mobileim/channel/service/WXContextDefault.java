/*
 * Account context that keeps an account string, given at construction, and an id that is set
 * later, beside a public app id and channel listener.
 */
package com.alibaba.mobileim.channel.service;

public class WXContextDefault implements com.alibaba.mobileim.channel.service.IEgoAccount {
    public int mAppId;
    public com.alibaba.mobileim.channel.service.IChannelListener mChannelListener;
    /**
     * Leaves the account null, so getAccount returns null for contexts built this way.
     */
    public WXContextDefault() {}
    private String mAccount;
    private String mId;

    public WXContextDefault(String account) { mAccount = account; }
    public String getAccount() { return mAccount; }
    public String getId() { return mId; }
    /**
     * The id can be set at any time; getId returns null until the first call.
     */
    public void setId(String id) { mId = id; }
    public String getAccount(int arg0) { return null; }
    public String getId(int arg0) { return null; }
    public void updateServerTime() {}
}
