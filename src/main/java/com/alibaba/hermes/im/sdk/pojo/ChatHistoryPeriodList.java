package com.alibaba.hermes.im.sdk.pojo;

import java.util.List;

/**
 * The periods of chat history with a contact.
 */
public class ChatHistoryPeriodList {

    public List<ChatHistoryPeriodItem> object;
}
