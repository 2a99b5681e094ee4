/*
 * Requests transfer-reception message history pages through doRequestTransferReceptionMsgList,
 * keeping the page in msgCurrentPage of the shared RequestInfo; that field is what
 * asyncRequestData advances, isPageMatch compares and changeCurrentPage shifts. Events are never
 * rejected by source, only by page.
 */
package com.alibaba.mobileim.ui.chathistory.request;

import com.alibaba.mobileim.ui.chathistory.controller.ChatHistoryController;
import com.alibaba.mobileim.ui.chathistory.event.ChatHistoryEvent;
import com.alibaba.mobileim.utility.UserContext;

public class TransferReceptionChatDataRequester implements IChatHistoryDataRequester {

    public static class RequestInfo {
        public long msgTimeStamp;
        public String msgOldSellerLoginId;
        public String msgBuyerLoginId;

        public String accountId;


        /**
         * Defaults to LOAD_PAGE_NUMBER, which is 20, unless the caller sets it.
         */
        public int msgPageSize = LOAD_PAGE_NUMBER;
        public int msgCurrentPage;

        public ChatHistoryController chatHistoryController;
        public UserContext userContext;
    }

    private static final int LOAD_PAGE_NUMBER = 20;

    private RequestInfo mInfo;

    public TransferReceptionChatDataRequester(RequestInfo info) {
        this.mInfo = info;
    }

    @Override
    public void asyncRequestData() {
        mInfo.msgCurrentPage++;
        // accountId is refreshed on every call and stays null when no user context was set.
        String actId = mInfo.userContext != null ? mInfo.userContext.getLongUserId() : null;
        mInfo.accountId = actId;
        mInfo.chatHistoryController.doRequestTransferReceptionMsgList(mInfo);
    }

    @Override
    public boolean isPageMatch(ChatHistoryEvent event) {
        return event.getCurrentPage() == mInfo.msgCurrentPage;
    }

    @Override
    public void changeCurrentPage(int dx) {
        mInfo.msgCurrentPage += dx;
    }

    @Override
    public boolean isMarkMatch(ChatHistoryEvent event) {
        return true;
    }
}
