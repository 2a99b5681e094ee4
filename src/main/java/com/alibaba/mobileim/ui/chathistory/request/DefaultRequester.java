/*
 * Loads a period's chat history page by page through the controller. Each asyncRequestData call
 * advances the page counter held in the shared RequestInfo, fills the derived ids and account, and
 * hands the whole object to the controller. Returned events are then accepted only when both their
 * period and page match this requester's current state.
 */
package com.alibaba.mobileim.ui.chathistory.request;

import com.alibaba.icbu.alisupplier.bizbase.common.utils.ConvertUtils;
import com.alibaba.mobileim.ui.chathistory.controller.ChatHistoryController;
import com.alibaba.mobileim.ui.chathistory.event.ChatHistoryEvent;
import com.alibaba.mobileim.utility.UserContext;

public class DefaultRequester implements IChatHistoryDataRequester {

    /**
     * The requester changes this object in place, so whoever built it sees currentPage and the
     * derived fields change.
     */
    public static class RequestInfo{
        /**
         * 获取聊天记录的时段id
         */
        public long periodId;

        public String accountId;
        public String msgInquiryId;
        public long loginQuiryId;
        public String msgAssignId;
        public long longassignId;

        public int pageSize = LOAD_PAGE_NUMBER;
        public int currentPage;
        public ChatHistoryController chatHistoryController;
        public UserContext userContext;
    }

    private static final int LOAD_PAGE_NUMBER = 20;

    private RequestInfo mInfo;

    public DefaultRequester(RequestInfo info) {
        this.mInfo = info;
    }

    @Override
    public void asyncRequestData() {
        // Incremented before the request, so with the default currentPage of 0 the first call asks
        // for page 1.
        mInfo.currentPage++;
        long msgInquiryIdl = ConvertUtils.string2Long(mInfo.msgInquiryId, 0L);
        long assignIdl = ConvertUtils.string2Long(mInfo.msgAssignId, -1L);
        String actId = mInfo.userContext != null ? mInfo.userContext.getLongUserId() : null;

        mInfo.loginQuiryId = msgInquiryIdl;
        mInfo.longassignId = assignIdl;
        mInfo.accountId = actId;
        mInfo.chatHistoryController.doRequestPeriodMsgList(mInfo);
    }

    @Override
    public boolean isMarkMatch(ChatHistoryEvent event) {
        return event.getPeriodId() == mInfo.periodId;
    }

    @Override
    public boolean isPageMatch(ChatHistoryEvent event) {
        return mInfo.currentPage == event.getCurrentPage();
    }

    @Override
    public void changeCurrentPage(int dx) {
        mInfo.currentPage += dx;
    }

}
