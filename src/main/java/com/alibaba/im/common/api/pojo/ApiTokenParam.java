package com.alibaba.im.common.api.pojo;

import android.alibaba.track.base.model.TrackFrom;

import androidx.annotation.NonNull;

/**
 * What an IM request sends beside its own arguments: the chat token that lets the user reach the
 * other party, the conversation it is made for and where it was started from (for tracking).
 * Built in a chain: {@code new ApiTokenParam().chatToken(token).trackFrom(from)}.
 */
public class ApiTokenParam {

    private String chatToken;
    private String conversationId;
    private TrackFrom trackFrom;
    private boolean skipServerRequest;

    public ApiTokenParam chatToken(String chatToken) {
        this.chatToken = chatToken;
        return this;
    }

    public ApiTokenParam conversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public ApiTokenParam trackFrom(TrackFrom trackFrom) {
        this.trackFrom = trackFrom;
        return this;
    }

    public ApiTokenParam trackFrom(String from) {
        this.trackFrom = new TrackFrom(from);
        return this;
    }

    /**
     * Only local data is read: no request goes to the server for this call.
     */
    public ApiTokenParam skipServerRequest(boolean skip) {
        this.skipServerRequest = skip;
        return this;
    }

    public String getChatToken() {
        return chatToken;
    }

    public String getConversationId() {
        return conversationId;
    }

    public TrackFrom getTrackFrom() {
        return trackFrom;
    }

    public boolean isSkipServerRequest() {
        return skipServerRequest;
    }

    @NonNull
    @Override
    public String toString() {
        return "ApiTokenParam{chatToken=" + chatToken + ",conversationId=" + conversationId
                + ",trackFrom=" + trackFrom + "}";
    }
}
