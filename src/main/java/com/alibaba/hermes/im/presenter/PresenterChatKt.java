/*
 * Static helpers that each take a PresenterChat as their first argument and never touch it. The
 * lifecycle callbacks (attach, create, start, resume, pause, stop, destroy) and the setters and
 * loaders all return at once. The queries give fixed answers: 0 for the last message time, false
 * for editing, null for the ids, avatar Uri and fragment, and a fresh empty AI interface.
 */
package com.alibaba.hermes.im.presenter;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.hermes.im.ai.AIChattingInterface;
import com.alibaba.hermes.im.ai.AIChattingInterfaceEmptyImpl;
import android.alibaba.im.common.message.MediaAsset;

import java.util.ArrayList;

public final class PresenterChatKt {

    public static void onChatAttach(PresenterChat chat) {
    }

    public static void onChatCreate(PresenterChat chat) {
    }

    public static void onChatDestroy(PresenterChat chat) {
    }

    public static void onChatStart(PresenterChat chat) {
    }

    public static void loadNewMessages(PresenterChat chat) {
    }

    public static void onChatStop(PresenterChat chat) {
    }

    public static void onChatPause(PresenterChat chat) {
    }

    public static long getLastMessageTime(PresenterChat chat) {
        // Always 0, so a caller comparing timestamps sees no last message.
        return 0;
    }

    public static void setChatVisible(PresenterChat chat, boolean visible) {
    }

    public static void onChatResume(PresenterChat chat) {
    }

    public static void setChatStartTime(PresenterChat chat, long time) {
    }

    /**
     * The raw ArrayList and the state code are ignored; nothing is stored.
     */
    public static void setChatItems(PresenterChat chat, ArrayList items, int state) {
    }

    public static void updateChatState(PresenterChat chat, int state, boolean editable) {
    }

    public static boolean isChatEditing(PresenterChat chat) {
        // Always false, so the chat is never reported as being edited.
        return false;
    }

    @Nullable
    public static String getTargetId(PresenterChat chat) {
        // Null target id; callers must not assume one is present.
        return null;
    }

    public static void showChatError(PresenterChat chat, String title, String message) {
    }

    public static Fragment getChatFragment(PresenterChat chat) {
        // Always null; no fragment is available from here.
        return null;
    }

    @Nullable
    public static String getConversationId(PresenterChat chat) {
        // Null conversation id, in line with the @Nullable contract.
        return null;
    }

    @NonNull
    public static AIChattingInterface getChatAiInterface(PresenterChat chat) {
        // Each call builds a new empty AI interface, which keeps the @NonNull promise without any
        // shared state.
        return new AIChattingInterfaceEmptyImpl();
    }

    public static void refreshChat(PresenterChat chat) {
    }

    @Nullable
    public static Uri getChatAvatarUri(PresenterChat chat) {
        // Always null, as @Nullable allows.
        return null;
    }

    public static void sendChatMedia(PresenterChat chat, MediaAsset media, boolean narrow) {
    }
}
