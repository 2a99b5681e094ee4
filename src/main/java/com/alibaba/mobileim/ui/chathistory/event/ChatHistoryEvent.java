/*
 * Bus message that carries the outcome of one chat-history fetch: the converted messages, a type
 * code from the four constants, the page it answers and optionally the period it belongs to.
 */
package com.alibaba.mobileim.ui.chathistory.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.List;

public class ChatHistoryEvent extends MsgRoot {
	/* 只发送通知 */
	public static final int ONLY_NOTICE = 1;
	/* 拉取的消息列表为空 */
	public static final int NO_DATA = 2;
	/* 有消息更新 */
	public static final int UPDATE_DATA = 3;
    /* 请求出错执行回调 */
    public static final int RESPONSE_ERROR = 4;

	/**
	 * Null for RESPONSE_ERROR events; may be empty for NO_DATA.
	 */
	List<YWMessage> ywMessageList;
    int currentPage = -1;
    /**
     * Stays -1 when the three-argument constructor is used and setPeriodId is never called, which
     * is how subscribers can tell an untagged event.
     */
    long periodId = -1;
	int type;


    public ChatHistoryEvent(List<YWMessage> ywMessageList, int type, int currentPage) {
        this.ywMessageList = ywMessageList;
        this.type = type;
        this.currentPage = currentPage;
    }

    public ChatHistoryEvent(List<YWMessage> ywMessageList, int type, int currentPage, long periodId) {
        this.ywMessageList = ywMessageList;
        this.type = type;
        this.currentPage = currentPage;
        this.periodId = periodId;
    }

    public long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(long periodId) {
        this.periodId = periodId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<YWMessage> getYwMessageList() {
		return ywMessageList;
	}

	public void setYwMessageList(List<YWMessage> ywMessageList) {
		this.ywMessageList = ywMessageList;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
