package com.taobao.daldafen.icbu.im.chat.card;

import android.app.Activity;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.service.DynamicCardClickService;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.im.chat.card.view.DynamicCardDefaultViewHolder;

public class DynamicCardCardClickServiceImpl implements DynamicCardClickService {

    @Override
    public void onCardClick(Context context, FbEventData event, int type, ImMessage message, PresenterChat presenterChat) {
        final String selfLoginId = presenterChat.getSelfLoginId();
        final String selfAliId = presenterChat.getSelfAliId();
        // The login id is converted to a numeric id to look up the stored account; when none
        // exists, an Account carrying only the nick and, if numeric, the user id is built instead.
        Account check = AccountManager.getInstance().getAccount(ImUtils.loginId2EnAliIntLongId(selfLoginId));
        if (null == check) {
            check = new Account();
            check.setNick(selfLoginId);
            // The user id is set only for a non-empty, all-digit aliId; otherwise it stays at
            // Account's default.
            if (!TextUtils.isEmpty(selfAliId) && TextUtils.isDigitsOnly(selfAliId)) {
                check.setUserId(Long.valueOf(selfAliId));
            }
        }
        if (context instanceof Activity) {
            DynamicCardDefaultViewHolder.normalCardClick((Activity) context, event, check, type, message, presenterChat);
        } else {
            // A non-Activity context throws only in debug builds; in other builds the click is
            // silently dropped.
            if (ImLog.debug()) {
                throw new IllegalArgumentException("activity must be Activity");
            }
        }
    }

    @Override
    public void onCardClick(Context context, String selfAliId, String buyerAliId, String accid, String title, Bundle bundle) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("enalibaba://imhistory?");
        urlBuilder.append("_self_aliId").append("=").append(selfAliId);
        urlBuilder.append("&").append("buyerAliId").append("=").append(buyerAliId);
        urlBuilder.append("&").append("sellerAliId").append("=").append(selfAliId);
        urlBuilder.append("&").append("inquiryId").append("=").append(title);
        urlBuilder.append("&").append("assignId").append("=").append(accid);
        urlBuilder.append("&").append("isList").append("=").append("true");
        try {
            // Routing failures are printed and not passed to the caller.
            Router.getInstance().getRouteApi().jumpPage(context, urlBuilder.toString(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getServerTime() {
        return CoreApiImpl.getInstance().getTimeManagerImpl().getServerTime();
    }
}
