package com.alibaba.hermes.im.sdk.pojo;

import java.util.List;

/**
 * The periods of chat history with a contact.
 */
public class ChatHistoryPeriodList {

    public ChatHistoryPeriods object;

    public static class ChatHistoryPeriods {

        public List<ChatHistoryPeriodItem> chatPeriodList;
    }
}
