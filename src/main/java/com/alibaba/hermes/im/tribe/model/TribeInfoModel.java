/*
 * A mutable holder that the setting screen fills through the setters and reads back through the
 * getters, with no checks on the values.
 */
package com.alibaba.hermes.im.tribe.model;

import androidx.annotation.Nullable;

/**
 * What the tribe setting screen shows of a tribe conversation.
 */
public class TribeInfoModel {
    /**
     * The three string fields start null, and their getters return null until they are set.
     */
    @Nullable
    private String mConversationId;
    @Nullable
    private String mTitle;
    @Nullable
    private String mGroupIconUrl;
    /**
     * Both flags start false, so a model whose flags were never set reads as not muted and not
     * top.
     */
    private boolean mMute;
    private boolean mTop;

    @Nullable
    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(@Nullable String conversationId) {
        mConversationId = conversationId;
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(@Nullable String title) {
        mTitle = title;
    }

    @Nullable
    public String getGroupIconUrl() {
        return mGroupIconUrl;
    }

    public void setGroupIconUrl(@Nullable String groupIconUrl) {
        mGroupIconUrl = groupIconUrl;
    }

    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public boolean isTop() {
        return mTop;
    }

    public void setTop(boolean top) {
        mTop = top;
    }
}
