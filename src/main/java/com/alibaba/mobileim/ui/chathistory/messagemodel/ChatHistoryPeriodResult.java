package com.alibaba.mobileim.ui.chathistory.messagemodel;

public class ChatHistoryPeriodResult {

    public static class ObjectBean {

        public static class ChatPeriodListBean {
        }
    }
}
