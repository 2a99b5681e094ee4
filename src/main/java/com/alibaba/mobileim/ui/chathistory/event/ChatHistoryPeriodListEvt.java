/*
 * Bus message that carries the stage list of an inquiry, fetched by the period list request, with
 * a type code and the page reported by the server. Subscribers read type first, because the list
 * is null on error or when no data came back.
 */
package com.alibaba.mobileim.ui.chathistory.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ChatHistoryPeriodResult;

import java.util.List;

/**
 * 询盘的阶段列表
 */
public class ChatHistoryPeriodListEvt extends MsgRoot {
    /* 只发送通知 */
    public static final int ONLY_NOTICE = 1;
    /* 拉取的消息列表为空 */
    public static final int NO_DATA = 2;
    /* 有消息更新 */
    public static final int UPDATE_DATA = 3;
    /* 请求出错执行回调 */
    public static final int RESPONSE_ERROR = 4;

    List<ChatHistoryPeriodResult.ObjectBean.ChatPeriodListBean> mPeriodList;
    /**
     * Defaults to -1. The controller also passes -1 explicitly for NO_DATA without an object and
     * for RESPONSE_ERROR.
     */
    int currentPage = -1;
    int type;


    public ChatHistoryPeriodListEvt(List<ChatHistoryPeriodResult.ObjectBean.ChatPeriodListBean> mPeriodList, int type, int currentPage) {
        this.mPeriodList = mPeriodList;
        this.type = type;
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<ChatHistoryPeriodResult.ObjectBean.ChatPeriodListBean> getPeriodList() {
        return mPeriodList;
    }

    public void setPeriodList(List<ChatHistoryPeriodResult.ObjectBean.ChatPeriodListBean> periodList) {
        this.mPeriodList = periodList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
