package com.alibaba.mobileim.ui.chathistory.messagemodel;

public class ChatHistoryPeriodResult {
    public Object getObject() { return null; }

    public static class ObjectBean {

        public static class ChatPeriodListBean {
            private String mName;

            public String getChatPeriodId() { return null; }
            public CharSequence getName() { return null; }
            public void setName(String arg0) { mName = arg0; }
        }
    }
}
