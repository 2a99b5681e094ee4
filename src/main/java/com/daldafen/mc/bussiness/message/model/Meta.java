/*
 * Holds the state of one message-pull request: the request id given at construction, the account
 * and category being pulled, the list query, a map of subscriptions by string key, and two flags
 * for history paging and polling. Fields are read and written only through plain getters and
 * setters, with no checks, so each one holds whatever the caller last set.
 */
package com.daldafen.mc.bussiness.message.model;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.mc.domain.MsgListQuery;
import com.alibaba.icbu.alisupplier.mc.domain.MsgSubScribe;

import java.util.HashMap;

public class Meta{
    /**
     * 是否还有更多的旧消息
     */
    private boolean hasMoreHistoryMsg = true;

    /**
     * Query object for this pull; it stays null until setMsgListQuery is called.
     */
    private MsgListQuery msgListQuery;

    /**
     * Subscriptions by string key; the map passed to the setter is kept as is, not copied.
     */
    private HashMap<String, MsgSubScribe> subScribeHashMap;

    /**
     * 当前要拉取消息的分类信息
     */
    private MCCategory mcCategory;
    /**
     * 当前要拉取的账号
     */
    private IAccount account;

    /**
     * 请求id
     */
    private long reqId;

    /**
     * 是否轮询拉取消息
     */
    boolean pollingUp;

    /**
     * Only the request id is required here; the object fields start null, history is assumed
     * available (true) and polling starts off (false).
     */
    public Meta(long reqId){
        this.reqId = reqId;
    }

    public IAccount getAccount() {
        return account;
    }

    public MCCategory getMcCategory() {
        return mcCategory;
    }

    public MsgListQuery getMsgListQuery() {
        return msgListQuery;
    }

    public long getReqId() {
        return reqId;
    }

    public HashMap<String, MsgSubScribe> getSubScribeHashMap() {
        return subScribeHashMap;
    }

    public boolean isHasMoreHistoryMsg() {
        return hasMoreHistoryMsg;
    }

    public boolean isPollingUp() {
        return pollingUp;
    }


    public void setAccount(IAccount account) {
        this.account = account;
    }

    public void setHasMoreHistoryMsg(boolean hasMoreHistoryMsg) {
        this.hasMoreHistoryMsg = hasMoreHistoryMsg;
    }

    public void setMcCategory(MCCategory mcCategory) {
        this.mcCategory = mcCategory;
    }

    public void setMsgListQuery(MsgListQuery msgListQuery) {
        this.msgListQuery = msgListQuery;
    }

    public void setPollingUp(boolean pollingUp) {
        this.pollingUp = pollingUp;
    }

    public void setReqId(long reqId) {
        this.reqId = reqId;
    }

    public void setSubScribeHashMap(HashMap<String, MsgSubScribe> subScribeHashMap) {
        this.subScribeHashMap = subScribeHashMap;
    }

}
