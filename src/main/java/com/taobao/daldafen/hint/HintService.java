/*
 * Implements IHintService as a stateless facade that holds no fields. Each build…Event method
 * forwards its arguments to a static HintEventBuilder factory and returns the HintEvent it
 * produces. Pending intents go to WWNotification. Hint registration, lookup and sound settings go
 * through HintManager.getInstance(), and posting goes to HintProxy. Only buildNfTitle and the
 * latestMsgContent overload of buildAccsWWNewMsgEvent do work of their own before returning.
 */
package com.taobao.daldafen.hint;

import android.alibaba.member.base.MemberInterface;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.api.hint.NotificationHintHandlerBase;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.hint.handlers.NotificationHintHandler;
import com.taobao.daldafen.module.im.hint.WWNotification;

import java.util.HashMap;

public class HintService implements IHintService {
    /**
     * Passes userId through unchanged, unlike the latestMsgContent overload, which converts it
     * before building the event.
     */
    @Override
    public HintEvent buildAccsWWNewMsgEvent(String userId, String conversationId, int conversationType, boolean showInUnList, long latestMsgId, long latestMsgTime, String accountId) {
        return HintEventBuilder.accsWwNew(userId, conversationId, conversationType, showInUnList, latestMsgId, latestMsgTime, accountId);
    }

    @Override
    public HintEvent buildCategoryRefreshEvent(String accountId) {
        return HintEventBuilder.categoryRefresh(accountId);
    }

    @Override
    public PendingIntent buildNfPendingIntent(Intent intent, int accountId) {
        // Fixes the request code at 0, so every intent built through this overload uses that same
        // code. Callers that need distinct request codes use the three-argument overload.
        return buildNfPendingIntent(intent, accountId, 0);
    }

    @Override
    public String buildNfTitle(int stringId, String aliId) {
        // The account suffix is added only when aliId is non-null and the global "mul_acc"
        // preference is true (it defaults to false). Otherwise the title is just the resource
        // string. Example: with mul_acc true and aliId "a1", the result is getString(stringId)
        // followed by ww_account_with_aliid formatted with "a1".
        if (aliId != null && PriviVel.global().getBoolean("mul_acc", false)) {
            // The two strings are joined with no separator, so any spacing has to come from the
            // format resource itself.
            return AppContext.getInstance().getContext().getString(stringId) + AppContext.getInstance().getContext().getString(R.string.ww_account_with_aliid, aliId);
        } else {
            return AppContext.getInstance().getContext().getString(stringId);
        }
    }

    /**
     * This overload also carries the numeric account id; the two-argument form further down leaves
     * it out.
     */
    @Override
    public HintEvent buildWWMarkReadEvent(String conversationId, String aliId, int accountId) {
        return HintEventBuilder.wwMarkRead(conversationId, aliId, accountId);
    }

    @Override
    public HintEvent buildAccsWWNewMsgEvent(String userId, String conversationId, int conversationType, boolean showInUnList, String latestMsgContent, long latestMsgId, String accountId) {
        // userId is treated as an aliId here. It is first mapped to a login id through
        // MemberInterface, then converted by ImUtils.loginId2EnAliIntLongId before it reaches the
        // builder. conversationId and the remaining arguments pass through untouched.
        return HintEventBuilder.accsWwNew(ImUtils.loginId2EnAliIntLongId(MemberInterface.getInstance().getLoginIdByAliId(userId)),
                conversationId, conversationType, showInUnList, latestMsgContent, latestMsgId,
                accountId);
    }

    /**
     * Forwards all fourteen fields positionally in the same order. Most of them are Strings, so a
     * swapped argument would still compile.
     */
    @Override
    public HintEvent buildCategoryRefreshEvent(String categoryName, String leafName, String itemName, String senderNick, String packNos, String content, boolean isUserMessage, HashMap<String, String> extras, int messageType, String cornerType, String cornerContent, String articleCode, String actionUrl, String userName) {
        return HintEventBuilder.categoryRefresh(categoryName, leafName, itemName, senderNick, packNos, content, isUserMessage, extras, messageType, cornerType, cornerContent, articleCode, actionUrl, userName);
    }

    @Override
    public PendingIntent buildNfPendingIntent(Intent intent, int accountId, int requestCode) {
        // Both pending-intent overloads end here, so all request-code handling is decided by
        // WWNotification.
        return WWNotification.buildNfPendingIntent(intent, accountId, requestCode);
    }

    @Override
    public HintEvent buildWWMarkReadEvent(String conversationId, String aliId) {
        return HintEventBuilder.wwMarkRead(conversationId, aliId);
    }

    @Override
    public HintEvent buildCircleClearEvent(String accountId) {
        return HintEventBuilder.circleClear(accountId);
    }

    @Override
    public HintEvent buildCirclesRefreshEvent(String circleId, String accountId, String accountName, String time, String content, String senderNick, boolean isUserMessage) {
        return HintEventBuilder.circlesRefresh(circleId, accountId, accountName, time, content, senderNick, isUserMessage);
    }

    @Override
    public HintEvent buildClientPushRefreshEvent(String title, String content, String icoUrl, String url, String account, String key, String beginTime, String sendTime, boolean silenceSwitch, HashMap<String, String> tags, String sendSource) {
        return HintEventBuilder.clientPushRefresh(title, content, icoUrl, url, account, key, beginTime, sendTime, silenceSwitch, tags, sendSource);
    }

    @Override
    public HintEvent buildFaqsRefreshEvent(String account) {
        return HintEventBuilder.faqsRefresh(account);
    }

    @Override
    public HintEvent buildFwRefreshEvent(String content) {
        return HintEventBuilder.fwRefresh(content);
    }

    @Override
    public HintEvent buildNetWorkRefreshEvent() {
        return HintEventBuilder.qnNetWorkRefresh();
    }

    @Override
    public HintEvent buildQnSessionBubbleRefreshEvent() {
        return HintEventBuilder.qnSessionBubbleRefresh();
    }

    @Override
    public HintEvent buildQnTaskRemindEvent(com.alibaba.icbu.alisupplier.api.qtask.QTask qTask) {
        return HintEventBuilder.qTaskRemind(qTask);
    }

    @Override
    public HintEvent buildSettingsRefreshEvent() {
        return HintEventBuilder.settingsRefresh();
    }

    @Override
    public HintEvent buildWWAccountChgEvent(String content, boolean added) {
        return HintEventBuilder.wwAccountChg(content, added);
    }

    @Override
    public HintEvent buildWWChattingHintEvent(long content, String senderName) {
        // The content argument is a long here and is handed on unchanged together with the sender
        // name.
        return HintEventBuilder.wwChattingHint(content, senderName);
    }

    @Override
    public HintEvent buildWWCleanTribeAtEvent(String userId, String conversationId) {
        return HintEventBuilder.wwCleanTribeAt(userId, conversationId);
    }

    @Override
    public HintEvent buildWWDelConvEvent(String userId, String conversationId) {
        return HintEventBuilder.wwDelConv(userId, conversationId);
    }

    @Override
    public HintEvent buildWWFloatBallShowEvent() {
        return HintEventBuilder.wwFloatBallShow();
    }

    @Override
    public HintEvent buildWWNewMsgEvent(String userId, String conversationId, int conversationType, boolean showInUnList, long accountId, long mediaMsgId) {
        return HintEventBuilder.wwNew(userId, conversationId, conversationType, showInUnList, accountId, mediaMsgId);
    }

    @Override
    public HintEvent buildWWOnlineStatusChgEvent(String userId) {
        return HintEventBuilder.wwOnlineStatusChg(userId);
    }

    @Override
    public HintEvent buildWWTribeAtEvent(String userId, String conversationId, String senderNick, String content, String groupName) {
        return HintEventBuilder.wwTribeAt(userId, conversationId, senderNick, content, groupName);
    }

    @Nullable
    @Override
    public IHint findHintByType(int type) {
        // The result may be null, as the @Nullable contract allows, so callers must check it
        // before use.
        return HintManager.getInstance().findHintByType(type);
    }

    @NonNull
    @Override
    public NotificationHintHandlerBase getNotificationHintHandler() {
        return NotificationHintHandler.getInstance();
    }

    @Override
    public void post(HintEvent event, boolean isProxy) {
        // isProxy is forwarded as-is; any routing that depends on it happens inside
        // HintProxy.postHintEvent.
        HintProxy.postHintEvent(event, isProxy);
    }

    @Override
    public void registerHint(IHint hint) {
        // registerHint, unRegisterHint and findHintByType all go through
        // HintManager.getInstance(), so they act on whatever manager that call returns.
        HintManager.getInstance().registerHint(hint);
    }

    @Override
    public void setDisableSound(boolean mbDisableSound, long disableSoundUntil) {
        // disableSoundUntil is passed on unconverted; its unit is defined by HintManager.
        HintManager.getInstance().setDisableSound(mbDisableSound, disableSoundUntil);
    }

    @Override
    public void unRegisterHint(IHint hint) {
        HintManager.getInstance().unRegisterHint(hint);
    }
}
