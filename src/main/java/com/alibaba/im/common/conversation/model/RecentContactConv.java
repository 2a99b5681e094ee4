package com.alibaba.im.common.conversation.model;

import androidx.annotation.NonNull;

/**
 * The peer of one recent conversation: who it is, the chat token of the conversation and when the
 * conversation last changed (ms, 0 when unknown).
 */
public class RecentContactConv {

    public String targetAliId;
    public String chatToken;
    public long modifyTime;

    public RecentContactConv() {
    }

    public RecentContactConv(String targetAliId, String chatToken, long modifyTime) {
        this.targetAliId = targetAliId;
        this.chatToken = chatToken;
        this.modifyTime = modifyTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "RecentContactConv{targetAliId=" + targetAliId + ",modifyTime=" + modifyTime + "}";
    }
}
