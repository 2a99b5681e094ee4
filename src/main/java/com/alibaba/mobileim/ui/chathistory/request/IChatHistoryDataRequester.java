/*
 * Paged history loader: request the next page, check returned events against the current page and
 * source, and shift the page.
 */
package com.alibaba.mobileim.ui.chathistory.request;

import com.alibaba.mobileim.ui.chathistory.event.ChatHistoryEvent;

public interface IChatHistoryDataRequester {
    /**
     * 异步请求数据
     */
    void asyncRequestData();

    /**
     * 判断分页是否一致
     */
    boolean isPageMatch(ChatHistoryEvent event);

    boolean isMarkMatch(ChatHistoryEvent event);

    void changeCurrentPage(int dx);
}
