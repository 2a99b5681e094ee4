/*
 * Static helpers that each take a ChatHistoryPresenter as their first argument but never read or
 * change it. Every void method returns at once, and each query gives a fixed answer.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.track.base.model.TrackFrom;

import com.alibaba.im.common.model.im.ChatSearchArgs;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;

public final class ChatHistoryPresenterKt {

    public static void onHistoryStart(ChatHistoryPresenter presenter) {
    }

    public static void loadMoreHistory(ChatHistoryPresenter presenter) {
    }

    public static String getSearchKey(ChatHistoryPresenter presenter) {
        // Always null, so callers must cope with having no search key.
        return null;
    }

    public static void clearHistory(ChatHistoryPresenter presenter) {
    }

    public static void searchHistory(ChatHistoryPresenter presenter, ChatSearchArgs args, TrackFrom from) {
    }

    public static void onHistoryScrolled(ChatHistoryPresenter presenter, int lastVisibleItemPosition) {
    }

    public static boolean resendMessage(ChatHistoryPresenter presenter, ImMessage msg, ImCallback callback, TrackFrom from) {
        // Always false, and the callback is never invoked, so a caller waiting on it for the
        // resend outcome gets no answer.
        return false;
    }
}
