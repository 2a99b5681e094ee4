package com.alibaba.hermes.im.conversationlist.biz;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.hermes.im.conversationlist.biz.model.CLBigBuyerServiceInfo;

/**
 * Account-level data of the buyer conversation list: the customer service offered to a big buyer
 * and the unread mark of its menu. The program names no back-end service for this data, so no
 * account is offered the service and there is no mark to clear.
 */
public class BizConversationList {

    private static final class Holder {
        private static final BizConversationList INSTANCE = new BizConversationList();
    }

    public static BizConversationList getInstance() {
        return Holder.INSTANCE;
    }

    private BizConversationList() {
    }

    /**
     * The big-buyer service of the account, or null when none is offered.
     */
    @WorkerThread
    @Nullable
    public CLBigBuyerServiceInfo fetchBigBuyerServiceInfo(@Nullable String aliId) {
        return null;
    }

    /**
     * Marks the big-buyer service menu of the account read.
     *
     * @return whether an unread mark was cleared
     */
    @WorkerThread
    public boolean markCustomServiceRead(@Nullable String aliId) {
        return false;
    }
}
