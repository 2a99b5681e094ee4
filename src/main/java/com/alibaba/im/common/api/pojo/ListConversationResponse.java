package com.alibaba.im.common.api.pojo;

import java.util.List;

/**
 * One page of the server's conversation list, newest first, with the time the next page starts
 * from.
 */
public class ListConversationResponse {
    public List<ConversationPojo> dataList;
    public boolean hasMore;
    public long nextTimeStamp;
}
