package com.alibaba.icbu.alisupplier.coreapi.system;

import android.content.Intent;

/**
 * Listeners receive an Intent, while senders pass a Bundle to syncEvent.
 */
public interface ProcessSyncListener {

    /**
     * 消息事件回调方法
     * @param action
     * @param intent
     */
    void onEvent(String action, Intent intent);
}
