/*
 * Requests sub-account chat history pages through doRequestSubAccountChatHistory, keeping the page
 * counter in the RequestInfo it was given. Since isMarkMatch always returns true, only the page
 * number decides whether an event belongs here.
 */
package com.alibaba.mobileim.ui.chathistory.request;

import com.alibaba.mobileim.ui.chathistory.controller.ChatHistoryController;
import com.alibaba.mobileim.ui.chathistory.event.ChatHistoryEvent;
import com.alibaba.mobileim.utility.UserContext;

public class SubAccountChatHistoryDataRequester implements IChatHistoryDataRequester {
    public static class RequestInfo{

        public String subLoginId;

        public String contactLoginId;

        public String accountId;

        public int pageSize = LOAD_PAGE_NUMBER;
        public int currentPage;
        public ChatHistoryController chatHistoryController;
        public UserContext userContext;
    }

    private static final int LOAD_PAGE_NUMBER = 20;

    private RequestInfo mInfo;

    public SubAccountChatHistoryDataRequester(RequestInfo info) {
        this.mInfo = info;
    }

    @Override
    public void asyncRequestData() {
        // Pre-increment: the first call requests page 1 from the default 0.
        mInfo.currentPage++;
        String actId = mInfo.userContext != null ? mInfo.userContext.getLongUserId() : null;
        mInfo.accountId = actId;
        mInfo.chatHistoryController.doRequestSubAccountChatHistory(mInfo);
    }

    @Override
    public boolean isPageMatch(ChatHistoryEvent event) {
        return event.getCurrentPage() == mInfo.currentPage;
    }

    @Override
    public void changeCurrentPage(int dx) {
        // A dx of -1 undoes the last increment so the next asyncRequestData repeats the same page.
        mInfo.currentPage += dx;
    }

    @Override
    public boolean isMarkMatch(ChatHistoryEvent event) {
        return true;
    }
}
