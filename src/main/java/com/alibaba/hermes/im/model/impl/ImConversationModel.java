/*
 * Adapts an ImConversation to the conversation-model interface, reading most values from the
 * wrapped conversation on each call. The target Ali id is the exception: it is computed once in
 * the constructor and kept.
 */
package com.alibaba.hermes.im.model.impl;

import com.alibaba.hermes.im.model.AbstractConversationModel;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

public class ImConversationModel extends AbstractConversationModel {
    private final ImConversation mImConversation;
    private final String mTargetAliId;

    public ImConversationModel(ImConversation conversation) {
        mImConversation = conversation;
        mTargetAliId = ImUtils.getAliIdByConversation(conversation);
    }

    @Override
    public String getId() {
        return mImConversation.getId();
    }

    public ImConversation getImConversation() {
        return mImConversation;
    }

    @Override
    public String getTargetAliId() {
        return mTargetAliId;
    }

    @Override
    public String getConversationTitle() {
        // A group profile takes precedence over a single user, so a conversation with both shows
        // the group title; with neither, the title is null.
        if (mImConversation.getTribeProfile() != null) {
            return mImConversation.getTribeProfile().getTitle();
        } else if (mImConversation.getUser() != null) {
            return mImConversation.getUser().getDisplayName();
        }
        return null;
    }

    @Override
    public long getConversationTime() {
        if (mImConversation.getLatestMessage() == null) {
            return 0;
        }
        return mImConversation.getLatestMessage().getSendTimeInMillisecond();
    }

    @Override
    public long getDisplayOrder() {
        // Pinned conversations get Long.MAX_VALUE, larger than any send time, so they sort ahead
        // of the rest. Unpinned ones use their latest message time, or 0 when there is none.
        if (mImConversation.isTop()) {
            return Long.MAX_VALUE;
        }
        ImMessage latestMessage = mImConversation.getLatestMessage();
        if (latestMessage == null) {
            return 0;
        }
        return latestMessage.getSendTimeInMillisecond();
    }
}
