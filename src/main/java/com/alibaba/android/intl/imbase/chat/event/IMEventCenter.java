package com.alibaba.android.intl.imbase.chat.event;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.ChatDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Where chat pages report their life (bound, created, destroyed) and ask, before a user action
 * that sends something, whether it may go ahead.
 */
public final class IMEventCenter {

    /**
     * Answer of {@link #preMsgSend}.
     */
    public interface PreSendCallback {
        void onResult(boolean granted);
    }

    private static final List<String> sOpenConversations = new ArrayList<>();
    @Nullable
    private static WeakReference<ChatDelegate> sChat;

    private IMEventCenter() {
    }

    /**
     * The chat page in front; kept weakly, so a closed page goes away by itself.
     */
    public static void bindChat(@Nullable ChatDelegate chat) {
        sChat = chat == null ? null : new WeakReference<>(chat);
    }

    public static void onPageCreated(@Nullable Context context, @Nullable String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        synchronized (sOpenConversations) {
            sOpenConversations.add(conversationId);
        }
    }

    public static void onPageDestroyed(@Nullable String conversationId) {
        synchronized (sOpenConversations) {
            sOpenConversations.remove(conversationId);
        }
    }

    /**
     * A user action may go ahead unless the bound chat page of the same conversation is in the
     * middle of a negotiation.
     */
    public static void preMsgSend(@NonNull IMActionScene scene, @Nullable String conversationId,
                                  @NonNull PreSendCallback callback) {
        ChatDelegate chat = sChat == null ? null : sChat.get();
        boolean open;
        synchronized (sOpenConversations) {
            open = conversationId != null && sOpenConversations.contains(conversationId);
        }
        callback.onResult(chat == null || !open || !chat.isNegotiating());
    }
}
