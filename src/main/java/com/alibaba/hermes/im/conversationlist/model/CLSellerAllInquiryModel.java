package com.alibaba.hermes.im.conversationlist.model;

import android.alibaba.openatm.model.ImConversation;

/**
 * 全部询盘 Model
 *
 */
public class CLSellerAllInquiryModel extends ConversationListNewModel {

    private boolean mHasUnreadInquiry;

    public CLSellerAllInquiryModel(ImConversation imConversation, ConversationListItemBasicModel basicModel, ConversationListItemContactModel contactModel) {
        super(imConversation, basicModel, contactModel);
    }

    /**
     * This row has no conversation behind it and carries only the unread-inquiry flag. The base
     * fields are all null.
     */
    public CLSellerAllInquiryModel(boolean hasUnreadInquiry) {
        super(null, null, null);
        mHasUnreadInquiry = hasUnreadInquiry;
    }

    /**
     * Always reports the inquiry type, whichever constructor built the model.
     */
    @Override
    public CLConversationBizType getBizType() {
        return CLConversationBizType.CLConversationTypeInquiry;
    }

    public boolean isHasUnreadInquiry() {
        return mHasUnreadInquiry;
    }

    public void setHasUnreadInquiry(boolean hasUnreadInquiry) {
        mHasUnreadInquiry = hasUnreadInquiry;
    }
}
