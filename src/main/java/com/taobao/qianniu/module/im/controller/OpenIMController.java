package com.taobao.qianniu.module.im.controller;

import android.alibaba.track.base.model.TrackFrom;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.login.ImLoginService;
import com.taobao.daldafen.core.account.manager.AccountManager;

/**
 * The IM state of an account (given by its long nick) for the message screens: whether it is
 * connected or logging in, and going online or offline. Requests about the enterprise service
 * answer with an EServiceEvent on MsgBus.
 */
public class OpenIMController {

    private static final String PREFS = "openim_controller";
    private static final String KEY_NOTIFY_WHEN_PC_ONLINE = "notify_when_pc_online_";

    /**
     * Result of an enterprise-service request for accountId. TYPE_CHECK_ENABLE carries whether the
     * service is on in obj; TYPE_SET_SUSPEND whether setting the suspend state worked.
     */
    public static class EServiceEvent extends MsgRoot {
        public static final int TYPE_CHECK_ENABLE = 1;
        public static final int TYPE_SET_SUSPEND = 2;

        public String accountId;

        public EServiceEvent(int eventType) {
            super(eventType);
        }
    }

    private ImLoginService loginService(String accountId) {
        String aliId = accountId;
        Account account = TextUtils.isEmpty(accountId) ? null : AccountManager.getInstance().getAccount(accountId);
        if (account != null && !TextUtils.isEmpty(account.getStrAliId())) {
            aliId = account.getStrAliId();
        }
        return ImEngine.withAliId(aliId).getLoginService();
    }

    public boolean isConnected(String accountId) {
        return loginService(accountId).isLogin();
    }

    public boolean isOnline(String accountId) {
        return isConnected(accountId);
    }

    public boolean isLogining(String accountId) {
        return loginService(accountId).isLoggingIn();
    }

    /**
     * The IM engine keeps one login per account and reports no login of the same account on a
     * PC, so this is false.
     */
    public boolean isPCOnline(String accountId) {
        return false;
    }

    public boolean isNotifyWhenPCOnline(String accountId) {
        return prefs().getBoolean(KEY_NOTIFY_WHEN_PC_ONLINE + accountId, true);
    }

    /**
     * Stores whether the phone still notifies while the PC client of the account is online; the
     * read receipts follow the new value. Returns whether the value was stored.
     */
    public boolean setNotifyWhenPCOnline(String accountId, boolean notify) {
        if (TextUtils.isEmpty(accountId)) {
            return false;
        }
        boolean saved = prefs().edit().putBoolean(KEY_NOTIFY_WHEN_PC_ONLINE + accountId, notify).commit();
        OpenIMManager.getInstance().resetIMReadTimeMode(accountId, notify);
        return saved;
    }

    /**
     * The engine gives no presence of contacts, so a contact is shown online only while this
     * account itself is connected.
     */
    public boolean isContactOnline(String accountId, String conversationId) {
        return !TextUtils.isEmpty(conversationId) && isConnected(accountId);
    }

    public void login(String accountId) {
        loginService(accountId).login(null, new TrackFrom("OpenIMController"));
    }

    /**
     * ONLINE and HIDDEN keep the account logged in (logging in when needed); OFFLINE logs it out.
     */
    public void changeOnlineStatus(String accountId, WWOnlineStatus status, boolean byUser) {
        ImLoginService service = loginService(accountId);
        if (status == WWOnlineStatus.OFFLINE) {
            if (service.isLogin()) {
                service.imLogout(null, new TrackFrom("OpenIMController"));
            }
        } else if (!service.isLogin() && !service.isLoggingIn()) {
            service.login(null, new TrackFrom("OpenIMController"));
        }
    }

    /**
     * Answers with an EServiceEvent of TYPE_CHECK_ENABLE. This build has no enterprise-service
     * back-end, so the service is reported off.
     */
    public void checkIsEServiceEnable(String accountId) {
        EServiceEvent event = new EServiceEvent(EServiceEvent.TYPE_CHECK_ENABLE);
        event.accountId = accountId;
        event.setObj(Boolean.FALSE);
        MsgBus.postMsg(event);
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
