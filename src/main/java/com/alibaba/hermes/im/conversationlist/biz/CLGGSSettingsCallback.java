package com.alibaba.hermes.im.conversationlist.biz;

/**
 * Answer of a request for whether the seller's top conversations are on.
 */
public interface CLGGSSettingsCallback {

    void onResult(boolean ggsTopStatus);

    void onError(Exception e);
}
