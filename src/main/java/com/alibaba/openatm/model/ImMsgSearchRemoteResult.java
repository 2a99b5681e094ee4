package com.alibaba.openatm.model;

import java.util.ArrayList;

/**
 * One page of a chat-content search on the server.
 */
public class ImMsgSearchRemoteResult {
    public boolean hasMore;
    public Object nextCursor;
    public ArrayList<ImSearchMessageModel> messageList;
}
