package com.alibaba.hermes.im.sdk.pojo;

import java.util.List;

/**
 * The quick actions offered for a chat.
 */
public class ChatRecommendActionList {

    public List<ChatRecommendAction> actionList;
}
