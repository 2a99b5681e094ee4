package com.alibaba.hermes.im.model;

import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;

import java.util.List;
import java.util.Map;

/**
 * What a system message of one business type shows in a chat and what its action does: its text,
 * the action's label, its icon, whether the user may close it, and the click on the action. A
 * handler that gives no text or label returns {@link #NOT_IMPLEMENT}; the row then takes them from
 * the message's display info.
 */
public abstract class BusinessHandler {

    /** Returned by getContent and getActionStr when the handler does not give them. */
    public static final String NOT_IMPLEMENT = "#*not implement";

    protected PresenterChat mPresenterChat;

    /**
     * Called on every bind of the row, before the other getters.
     */
    public void init(PresenterChat presenterChat) {
        this.mPresenterChat = presenterChat;
    }

    public CharSequence getContent(Context context, ImMessage message) {
        return NOT_IMPLEMENT;
    }

    public CharSequence getActionStr(Context context, ImMessage message) {
        return NOT_IMPLEMENT;
    }

    /** The icon shown before the message; null for none. */
    @Nullable
    public Drawable getFirstIcon(Context context) {
        return null;
    }

    /** The address of the icon shown before the message; null when the handler has none. */
    @Nullable
    public String getFirstIcon(Context context, ImMessage message) {
        return null;
    }

    /** Whether the user may close (delete) the message. */
    public boolean canDelete(Context context, ImMessage message) {
        return false;
    }

    /** Extra tracking arguments of the message; null for none. */
    @Nullable
    public Map<String, String> getMessageTrackOtherArgs(@Nullable IcbuMessageExtraInfo extraInfo) {
        return null;
    }

    /**
     * The user tapped the action.
     *
     * @param text the text of the message with its action
     */
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String text) {
    }

    /**
     * The user tapped one of several actions; by default handled as a tap on the single action.
     */
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String text,
                        @Nullable IcbuExtData.Action action) {
        onClick(context, presenterChat, pageTrackInfo, message, text);
    }

    /**
     * Tracking arguments naming the chat: the user's and the other party's ali ids and the
     * conversation id.
     */
    @NonNull
    public static TrackMap buildCommonChatIdArgs(@Nullable PresenterChat presenterChat) {
        TrackMap trackMap = new TrackMap();
        if (presenterChat != null) {
            trackMap.addMap("selfAliId", presenterChat.getSelfAliId())
                    .addMap("targetAliId", presenterChat.getTargetAliId())
                    .addMap("conversationId", presenterChat.getConversationId());
        }
        return trackMap;
    }

    /**
     * Tracking arguments naming the chat and the message.
     */
    @NonNull
    public static TrackMap buildCommonChatIdArgs(@Nullable PresenterChat presenterChat, @Nullable ImMessage message) {
        TrackMap trackMap = buildCommonChatIdArgs(presenterChat);
        if (message != null) {
            trackMap.addMap("msgId", message.getId());
        }
        return trackMap;
    }

    /**
     * Tracking arguments naming the chat, with the other party taken from the target.
     */
    @NonNull
    public static TrackMap commonChatIdArgs(@Nullable PresenterChat presenterChat, @Nullable ImTarget target) {
        TrackMap trackMap = buildCommonChatIdArgs(presenterChat);
        if (target != null) {
            trackMap.addMap("targetAliId", target.aliId)
                    .addMap("conversationId", target.conversationId);
        }
        return trackMap;
    }

    /**
     * The first action of the message that the app handles (type "APP" or "ALL"); null for none.
     */
    @Nullable
    public static IcbuExtData.Action getSchemeAction(@Nullable IcbuMessageExtraInfo extraInfo) {
        if (extraInfo == null || extraInfo.getMessageDisplayInfo() == null) {
            return null;
        }
        List<IcbuExtData.Action> actions = extraInfo.getMessageDisplayInfo().getActions();
        if (actions == null) {
            return null;
        }
        for (IcbuExtData.Action action : actions) {
            if (action != null && ("APP".equals(action.type) || "ALL".equals(action.type))) {
                return action;
            }
        }
        return null;
    }
}
