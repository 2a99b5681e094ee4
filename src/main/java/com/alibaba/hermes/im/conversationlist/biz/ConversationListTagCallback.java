package com.alibaba.hermes.im.conversationlist.biz;

import java.util.List;
import java.util.Map;

/**
 * Answer of a request for the tags of the conversation list, one map of values per tag.
 */
public interface ConversationListTagCallback {

    void onSuccess(List<Map<String, String>> tags);
}
