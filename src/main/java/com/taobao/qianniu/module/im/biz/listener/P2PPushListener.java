/*
 * Turns each pushed one-to-one message into a new-message hint. onPush builds the event from the
 * account, the conversation id, the P2P type and the message's send time. It posts the event
 * through IHintService, which checkHintService fetches from ServiceManager when first needed.
 */
package com.taobao.qianniu.module.im.biz.listener;

import android.alibaba.openatm.model.ImMessage;

import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.openatm.callback.ImPushListener;
import com.taobao.daldafen.module.im.domain.WWConversationType;

/**
 * New one-to-one messages pushed to one account: each raises a new-message hint for the message's
 * conversation.
 */
public class P2PPushListener implements ImPushListener<ImMessage> {
    private static final String TAG = "P2PPushListener";
    private final String accountId;
    private IHintService hintService;

    public P2PPushListener(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void onPush(ImMessage message) {
        // Messages without a conversation id are dropped, since the event is built from it.
        if (message == null || message.getConversationId() == null) {
            return;
        }
        if (checkHintService()) {
            hintService.post(hintService.buildWWNewMsgEvent(accountId, message.getConversationId(),
                    WWConversationType.P2P.getType(), false, message.getSendTimeInMillisecond(), 0L), false);
        } else {
            LogUtil.d(TAG, "no hint service, message of " + message.getConversationId() + " not hinted");
        }
    }

    private boolean checkHintService() {
        // A failed lookup is retried on the next push; once found, the service is kept.
        if (hintService == null) {
            hintService = ServiceManager.getInstance().getService(IHintService.class);
        }
        return hintService != null;
    }
}
