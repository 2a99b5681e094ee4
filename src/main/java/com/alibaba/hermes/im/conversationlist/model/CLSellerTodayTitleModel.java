package com.alibaba.hermes.im.conversationlist.model;

import android.alibaba.openatm.model.ImConversation;

/**
 * 头部分隔键
 *
 */
public class CLSellerTodayTitleModel extends ConversationListNewModel {

    private String mShowTitle;
    private int mTotalCount;

    /**
     * Header separator row that holds only a title and a count. The base fields are null.
     */
    public CLSellerTodayTitleModel(String title, int count){
        super(null, null, null);
        mShowTitle = title;
        mTotalCount = count;
    }

    /**
     * When built from a conversation, the title stays null and the count starts at zero.
     */
    public CLSellerTodayTitleModel(ImConversation imConversation, ConversationListItemBasicModel basicModel, ConversationListItemContactModel contactModel) {
        super(imConversation, basicModel, contactModel);
        mTotalCount = 0;
    }

    @Override
    public CLConversationBizType getBizType() {
        return CLConversationBizType.CLConversationTypeTitle;
    }

    public String getShowTitle() {
        return mShowTitle;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setShowTitle(String showTitle) {
        this.mShowTitle = showTitle;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }
}
