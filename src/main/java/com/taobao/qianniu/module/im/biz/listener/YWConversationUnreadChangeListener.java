package com.taobao.qianniu.module.im.biz.listener;

import com.alibaba.openatm.callback.ImUnreadChangeListener;
import com.taobao.qianniu.module.im.biz.qnsession.QNConversationManager;

/**
 * The unread count of one account's conversations changed: the message screens are told to
 * refresh their badges for that account.
 */
public class YWConversationUnreadChangeListener implements ImUnreadChangeListener {
    private final String accountId;

    public YWConversationUnreadChangeListener(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public void onChangeUnread(int count) {
        QNConversationManager.getInstance().postConversationsUnreadCount(accountId);
    }
}
