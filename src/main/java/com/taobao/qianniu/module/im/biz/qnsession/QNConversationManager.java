package com.taobao.qianniu.module.im.biz.qnsession;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.im.common.ImEngine;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMUtils;
import com.taobao.qianniu.module.im.ui.message.SessionFlutterFragment;

/**
 * The message sessions of the accounts: keeps the unread counts of background accounts (in
 * QNSessionCache, under the id of the account's conversation "_conversationCustomAccount" + id)
 * and tells the message screens to refresh their unread badges.
 */
public class QNConversationManager {

    public QNConversationManager() {
    }

    public static QNConversationManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final QNConversationManager INSTANCE = new QNConversationManager();
    }

    private static String accountConversationId(String accountId) {
        return OpenIMUtils.ID_CUSTOM_ACCOUNT_PREFIX + accountId;
    }

    private static String aliIdOf(String accountId) {
        Account account = TextUtils.isEmpty(accountId) ? null : AccountManager.getInstance().getAccount(accountId);
        return account != null && !TextUtils.isEmpty(account.getStrAliId()) ? account.getStrAliId() : accountId;
    }

    /**
     * Drops what is kept about the account's sessions (on logout or removal).
     */
    public static void deleteAccountSession(String accountId) {
        QNSessionCache.getInstance().removeAccount(accountId);
    }

    /**
     * Asks the message screens to count the unread messages of the background accounts again.
     */
    public static void getBackgroundUserMsgCount() {
        MsgBus.postMsg(new SessionFlutterFragment.RefreshUnreadEvent(null));
    }

    /**
     * Forgets the kept state of the account's sessions so that they are loaded afresh.
     */
    public void resetAccountSessions(String accountId) {
        QNSessionCache.getInstance().setBgAccountWWUnread(accountConversationId(accountId), 0);
        postConversationsUnreadCount(accountId);
    }

    public void markAccountAllSessionRead(String accountId) {
        QNSessionCache.getInstance().setBgAccountWWUnread(accountConversationId(accountId), 0);
        postConversationsUnreadCount(accountId);
    }

    public void postConversationsUnreadCount(String accountId) {
        MsgBus.postMsg(new SessionFlutterFragment.RefreshUnreadEvent(accountId));
    }

    /**
     * The IM engine keeps the recent conversations of a logged-in account in step by itself; this
     * reports success for such an account and an error for one that is not logged in.
     */
    public void syncRecentConversations(String accountId, IWxCallback callback) {
        boolean login = ImEngine.withAliId(aliIdOf(accountId)).getLoginService().isLogin();
        if (callback == null) {
            return;
        }
        if (login) {
            callback.onSuccess(accountId);
        } else {
            callback.onError(-1, "account " + accountId + " is not logged in to IM");
        }
    }
}
