/*
 * Static wrapper over greenrobot's default EventBus, so register, post and unregister all act on
 * one process-wide bus.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.eventbus;

import de.greenrobot.event.EventBus;

/**
 * 消息总线
 */
public final class MsgBus {
    private static final String TAG = "MsgBus";

    private static final boolean isDebug = false;

    public static void register(final Object subscriber) {
      // 先注销，避免重复注册
      EventBus.getDefault().unregister(subscriber);
      // The prior unregister keeps a repeated register from hitting EventBus's already-registered
      // error.
      EventBus.getDefault().register(subscriber);
    }

    public static void postMsg(MsgRoot msg) {
        EventBus.getDefault().post(msg);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
