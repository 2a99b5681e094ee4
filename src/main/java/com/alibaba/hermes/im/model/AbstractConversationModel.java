package com.alibaba.hermes.im.model;

import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.hermes.im.sdk.pojo.ConvsContentWrapper;

import androidx.annotation.NonNull;

/**
 * Base of a conversation row that needs no page or context: a row with no subtitle, content,
 * icons, unread count or click handling of its own. Rows sort by display order, highest first.
 */
public abstract class AbstractConversationModel implements ConversationModel {

    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public String getConversationSubtitle() {
        return null;
    }

    @Override
    public CharSequence getConversationContent() {
        return null;
    }

    @Override
    public int getReadSendStatusIconRes() {
        return 0;
    }

    @Override
    public String getConversationIconUrl() {
        return null;
    }

    @Override
    public int getConversationDefaultIconRes() {
        return 0;
    }

    @Override
    public int getConversationSignIconRes() {
        return 0;
    }

    @Override
    public int getConversationMarkIconRes(boolean receiveState) {
        return 0;
    }

    @Override
    public int getConversationUnreadNumber() {
        return 0;
    }

    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public void onConversationItemClicked(int position) {
    }

    @Override
    public void onConversationItemLongClicked() {
    }

    @Override
    public ConvsContentWrapper getContentWrapper() {
        return null;
    }

    @Override
    public String getTargetLoginId() {
        return null;
    }

    @Override
    public String getTargetAliId() {
        return null;
    }

    @Override
    public String getSelfLoginId() {
        return null;
    }

    @Override
    public String bizType() {
        return null;
    }

    @Override
    public void setRightImageUrl(String imageUrl) {
    }

    @Override
    public boolean isForceConversationTitleToBeBold() {
        return false;
    }

    /**
     * Higher display order first; pinned rows report Long.MAX_VALUE and so come on top.
     */
    @Override
    public int compareTo(@NonNull ConversationModel another) {
        return Long.compare(another.getDisplayOrder(), getDisplayOrder());
    }
}
