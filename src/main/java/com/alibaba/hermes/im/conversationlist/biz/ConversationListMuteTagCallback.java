package com.alibaba.hermes.im.conversationlist.biz;

import com.alibaba.hermes.im.conversationlist.model.CLMuteTagInfoModel;

/**
 * Answer of a request for the muted tags of the conversation list, or for whether the seller's
 * top conversations are on.
 */
public interface ConversationListMuteTagCallback {

    void onSuccess(CLMuteTagInfoModel muteTagInfo);

    void onGGSSuccess(boolean ggsTopStatus);

    void onError(Exception e, String message);
}
