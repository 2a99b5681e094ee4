package com.alibaba.hermes.im.sdk.pojo;

import java.util.ArrayList;

/**
 * The quick actions offered for a chat.
 */
public class ChatRecommendActionList {

    public ArrayList<ChatRecommendAction> actionList;
}
