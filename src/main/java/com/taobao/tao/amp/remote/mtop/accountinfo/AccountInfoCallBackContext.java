/*
 * Holds the settings for one account-info callback: channel ID, update time, enabled flag, title,
 * tag, request type, owner, account ID, nickname and an untyped extra payload. It has no logic
 * beyond getters and setters, so callers fill one instance and read the same fields back.
 */
package com.taobao.tao.amp.remote.mtop.accountinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class AccountInfoCallBackContext {
    /**
     * The request-type codes are strings, not ints, so checks against requestType have to use
     * equals rather than ==.
     */
    public static final String SINGLE = "1";      //单条数据添加
    public static final String MULTIPLE = "2";    //多条数据的添加
    public static final String SYSTEM = "3";      //系统账号数据添加

    private int channelID;
    private long updateTime;
    /**
     * Defaults to true, so a context counts as enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    private String title;
    private String extraTag;
    private String requestType;//请求类型 SINGLE、MULTIPLE、SYSTEM等
    private boolean dingdong;
    private String owner;
    /**
     * A boxed Long stays null until set, and unboxing that null into a long throws
     * NullPointerException.
     */
    private Long accountId;
    private String nick;

    /**
     * Typed as Object, so readers must cast it to whatever type the producer stored.
     */
    private Object extraData;//额外的信息

    static {
        ReportUtil.by(-512801940);
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public boolean isDingdong() {
        return dingdong;
    }

    public void setDingdong(boolean dingdong) {
        this.dingdong = dingdong;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }
}
