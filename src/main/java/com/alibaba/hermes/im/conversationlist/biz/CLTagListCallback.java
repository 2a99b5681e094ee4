package com.alibaba.hermes.im.conversationlist.biz;

import androidx.annotation.Nullable;

/**
 * Answer of a request for the conversation tags: the result, or the error that stopped it.
 *
 * @param <T> the result's type
 */
public interface CLTagListCallback<T> {

    void onSuccess(@Nullable T result);

    void onError(Throwable error, @Nullable String tips);
}
