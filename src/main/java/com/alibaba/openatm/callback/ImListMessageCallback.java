package com.alibaba.openatm.callback;

import com.alibaba.dingpaas.aim.AIMMessage;

import java.util.ArrayList;

/**
 * Answer of a paged read of a conversation's messages from the server: whether more follow, the
 * time anchor of the page and its messages, or the error.
 */
public interface ImListMessageCallback {

    void onSuccess(boolean hasMore, long anchorTime, ArrayList<AIMMessage> messages);

    void onError(Throwable error, String description);
}
