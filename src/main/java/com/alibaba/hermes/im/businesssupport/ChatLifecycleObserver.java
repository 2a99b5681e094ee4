/*
 * Base class for the hooks that ChatLifecycleEventManager calls on each registered observer. Every
 * hook but onChatPageDestroy has an empty default, so a subclass overrides only the events it
 * needs.
 */
package com.alibaba.hermes.im.businesssupport;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.openatm.model.ImMessage;

import java.util.List;

/**
 * 对话页生命周期接口类
 */
public abstract class ChatLifecycleObserver {

    public void onBackPressed() {
        // Do nothing
    }

    public void onChatPageCreate(PresenterChat presenter, ChatAdapter chatAdapter) {
        // Do nothing
    }

    /**
     * The only abstract hook, so every subclass must implement it, even with an empty body. It is
     * the place to drop references kept from onChatPageCreate.
     */
    public abstract void onChatPageDestroy(PresenterChat mPresenter);

    public void onChatPagePause(PresenterChat presenter) {
        // Do nothing
    }

    public void onChatPageResume(PresenterChat presenter) {
        // Do nothing
    }

    public void onChatPageStop(PresenterChat presenter) {
        // Do nothing
    }

    public void onMessagesFirstLoad(Uri uri, Context context, PresenterChat presenter) {
        // Do nothing
    }

    /**
     * Both lists and the flag arrive exactly as the manager received them, and the same objects go
     * to every other observer.
     */
    public void onMessagesLoad(Context context, PresenterChat presenter,
                               ImMessage conversation,
                               List<ImMessage> loadedBeforeMessageList,
                               List<ImMessage> loadedLatestMessageList,
                               boolean load) {
        // Do nothing
    }

    public void onMsgReceive(ImMessage msg) {
        // Do nothing
    }

    public void onMsgSent(ImMessage msg, boolean success) {
        // Do nothing
    }

    public void onTextMsgSendBegin(PresenterChat presenter,
                                   String text,
                                   @Nullable ImMsgInfo imMsgInfo) {
        // Do nothing
    }
}
