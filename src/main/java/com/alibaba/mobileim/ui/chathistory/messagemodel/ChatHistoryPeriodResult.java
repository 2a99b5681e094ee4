package com.alibaba.mobileim.ui.chathistory.messagemodel;

import java.util.List;

/** The answer of the chat history period query: the page of periods and which page it is. */
public class ChatHistoryPeriodResult {
    private ObjectBean object;

    public ObjectBean getObject() { return object; }
    public void setObject(ObjectBean object) { this.object = object; }

    public static class ObjectBean {
        private List<ChatPeriodListBean> chatPeriodList;
        private String currentPage;

        public List<ChatPeriodListBean> getChatPeriodList() { return chatPeriodList; }
        public void setChatPeriodList(List<ChatPeriodListBean> chatPeriodList) { this.chatPeriodList = chatPeriodList; }
        public String getCurrentPage() { return currentPage; }
        public void setCurrentPage(String currentPage) { this.currentPage = currentPage; }

        /** One period of the chat history: its id and the name shown for it. */
        public static class ChatPeriodListBean {
            private String chatPeriodId;
            private String name;

            public String getChatPeriodId() { return chatPeriodId; }
            public void setChatPeriodId(String chatPeriodId) { this.chatPeriodId = chatPeriodId; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }
    }
}
