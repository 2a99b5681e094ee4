/*
 * Builds HintEvent objects from plain arguments. Each public factory packs its arguments into a
 * Bundle under short keys and passes it to a private overload of the same name. That overload
 * fixes the event's type and subtype and sets accountId and param. Some factories need no Bundle
 * and set only the type pair, plus the account where one is given. The keys are the only names the
 * values travel under, so a renamed key must be matched wherever param is read. Nothing is
 * dispatched here.
 */
package com.taobao.daldafen.hint;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.hint.HintConstants;
import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.HashMap;

public class HintEventBuilder {

    /**
     * Uses the same keys as wwNew plus "content" and "ts", where "ts" repeats mt. Unlike the
     * String-mi overload, it stores "MI" as a long and sets no "accs_tag".
     */
    @Deprecated
    public static HintEvent accsWwNew(String accountId, String tid, int convType,
                                      boolean slientConv, long mi, long mt,
                                      String content) {

        Bundle param = new Bundle();
        param.putString("tid", tid);
        param.putInt("ct", convType);
        param.putBoolean("si", slientConv);
        param.putLong("MI", mi);
        param.putLong("MT", mt);
        param.putString("content", content);
        param.putLong("ts", mt);
        return wwNew(accountId, param);

    }

    /**
     * TYPE_QTASK / SUB_TYPE_QTASK_REMIND; the task goes under "qt" and the event's account is the
     * task's user id.
     */
    public static HintEvent qTaskRemind(com.alibaba.icbu.alisupplier.api.qtask.QTask qTask) {
        Bundle param = new Bundle();
        param.putSerializable("qt", qTask);
        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QTASK, HintConstants.SUB_TYPE_QTASK_REMIND, param);
        // A null task or a null user id leaves accountId null instead of the text "null" that
        // String.valueOf would give for a null object.
        hintEvent.accountId = qTask == null || qTask.getUserId() == null ? null : String.valueOf(qTask.getUserId());
        return hintEvent;
    }

    public static HintEvent categoryRefresh(String accountId) {
        // The event gets an empty but non-null Bundle, so readers of param find no keys rather
        // than a null param.
        return categoryRefresh(accountId, new Bundle());
    }

    public static HintEvent circleClear(String accountId) {

        // Carries only the account, with no Bundle attached.
        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_CIRCLES, HintConstants.SUB_TYPE_CIRCLES_CLEAR);
        hintEvent.accountId = accountId;
        return hintEvent;
    }

    public static HintEvent circlesRefresh(String accountId, String targetType,
                                           String fetchId, String stray,
                                           String scene,
                                           String bizData,
                                           boolean forceRemind) {
        Bundle param = new Bundle();
        // The account id goes both into accountId and under "aid". fetchId is stored under "MI" as
        // a String and stray under "fd", so the key names do not follow the argument names.
        param.putString("aid", accountId);
        param.putString("tp", targetType);
        param.putString("fd", stray);
        param.putString("MI", fetchId);
        param.putString("en", scene);
        param.putString("bdt", bizData);
        param.putBoolean("ip", forceRemind);
        return circlesRefresh(accountId, param);

    }

    /**
     * Backs only the public circlesRefresh and fixes the TYPE_CIRCLES / SUB_TYPE_CIRCLES_REFRESH
     * pair.
     */
    private static HintEvent circlesRefresh(String accountId, Bundle bundle) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_CIRCLES, HintConstants.SUB_TYPE_CIRCLES_REFRESH);
        hintEvent.accountId = accountId;
        hintEvent.param = bundle;
        return hintEvent;
    }

    private static HintEvent clientPushRefresh(String accountId, Bundle param) {

        // TYPE_QNSESSION subtypes here are single bits (1, 2, 4 … 4096) because HintManager
        // matches them with a bitwise AND. A new subtype needs a bit not yet used.
        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_CLIENT_PUSH);
        hintEvent.accountId = accountId;
        hintEvent.param = param;
        return hintEvent;


    }

    public static HintEvent clientPushRefresh(String accountId, String targetType,
                                              String stray,
                                              String bizId,
                                              String nonce,
                                              String style,
                                              String scene,
                                              String bizData,
                                              boolean forceRemind,
                                              HashMap<String, String> trackMap, String ntFrom) {
        // style is stored under "nc" and scene under "en". The HashMap, which is Serializable,
        // goes under "track_params".
        Bundle param = new Bundle();
        param.putString("aid", accountId);
        param.putString("tp", targetType);
        param.putString("fd", stray);
        param.putString("bid", bizId);
        param.putString("nc", style);
        param.putString("en", scene);
        param.putString("bdt", bizData);
        param.putBoolean("ip", forceRemind);
        param.putSerializable("track_params", trackMap);
        // ntfrom is added only when non-empty, so readers see the key absent rather than holding
        // null or an empty string.
        if (!TextUtils.isEmpty(ntFrom)) {
            param.putString("ntfrom", ntFrom);
        }
        return clientPushRefresh(accountId, param);
    }

    public static HintEvent faqsRefresh(String accountId) {

        // Like circleClear and fwRefresh, this carries only the account and no Bundle.
        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_FAQS, HintConstants.SUB_TYPE_FAQS_REFRESH);
        hintEvent.accountId = accountId;
        return hintEvent;
    }

    public static HintEvent fwRefresh(String accountId) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_FW, HintConstants.SUB_TYPE_FW_REFRESH);
        hintEvent.accountId = accountId;
        return hintEvent;
    }

    private static HintEvent wwAccountChg(String accountId, Bundle param) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_WW_ACCOUNT_CHG);
        hintEvent.accountId = accountId;
        hintEvent.param = param;
        return hintEvent;
    }

    /**
     * Stores isSelfOnline under "OL" and raises the QNSESSION account-change subtype.
     */
    public static HintEvent wwAccountChg(String accountId, boolean isSelfOnline) {

        Bundle param = new Bundle();
        param.putBoolean("OL", isSelfOnline);

        return wwAccountChg(accountId, param);
    }

    private static HintEvent wwChattingHint(String accountId, Bundle param) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_WW_CHATTING_HINT);
        hintEvent.accountId = accountId;
        hintEvent.param = param;
        return hintEvent;
    }

    /**
     * sendTo serves as both the event's account and the "aid" value, while chatId travels under
     * "uid" as a long.
     */
    public static HintEvent wwChattingHint(long chatId, String sendTo) {

        Bundle param = new Bundle();
        param.putString("aid", sendTo);
        param.putLong("uid", chatId);
        return wwChattingHint(sendTo, param);
    }

    private static HintEvent wwCleanTribeAt(String accountId, Bundle param) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_WW_CLEAN_TRIBE_AT);
        hintEvent.accountId = accountId;
        hintEvent.param = param;
        return hintEvent;
    }

    /**
     * Carries only "tid", under the SUB_TYPE_WW_CLEAN_TRIBE_AT subtype.
     */
    public static HintEvent wwCleanTribeAt(String accountId, String tid) {

        Bundle param = new Bundle();
        param.putString("tid", tid);
        return wwCleanTribeAt(accountId, param);
    }

    private static HintEvent wwDelConv(String accountId, Bundle param) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_WW_DELETE_CONV);
        hintEvent.accountId = accountId;
        hintEvent.param = param;
        return hintEvent;
    }

    public static HintEvent wwDelConv(String accountId, String tid) {

        Bundle param = new Bundle();
        // A null tid is left out entirely, so a reader can use containsKey to tell a missing tid
        // from a supplied one.
        if (tid != null) {
            param.putString("tid", tid);
        }
        return wwDelConv(accountId, param);
    }

    private static HintEvent wwMarkRead(String accountId, Bundle param) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_WW_MARK_READ);
        hintEvent.accountId = accountId;
        hintEvent.param = param;
        return hintEvent;
    }

    /**
     * Omits "ct", unlike the three-argument overload, so getInt("ct") on this Bundle returns the
     * default 0.
     */
    public static HintEvent wwMarkRead(String accountId, String tid) {
        Bundle param = new Bundle();
        param.putString("tid", tid);
        return wwMarkRead(accountId, param);
    }

    public static HintEvent wwMarkRead(String accountId, String tid, int convType) {

        Bundle param = new Bundle();
        param.putString("tid", tid);
        param.putInt("ct", convType);
        return wwMarkRead(accountId, param);
    }

    private static HintEvent wwNew(String accountId, Bundle param) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_WW_NEW);
        // Shared by wwNew and both accsWwNew overloads, so all three reach the same
        // SUB_TYPE_WW_NEW listeners.
        hintEvent.accountId = accountId;
        hintEvent.param = param;
        return hintEvent;
    }

    /**
     * Stores mi and mt as longs under "MI" and "MT". The accs variants add "content" and "ts", and
     * the String-mi overload also adds "accs_tag".
     */
    public static HintEvent wwNew(String accountId, String tid, int convType,
                                  boolean slientConv, long mi, long mt) {

        Bundle param = new Bundle();
        param.putString("tid", tid);
        param.putInt("ct", convType);
        param.putBoolean("si", slientConv);
        param.putLong("MI", mi);
        param.putLong("MT", mt);
        return wwNew(accountId, param);

    }

    /**
     * Sets only the account, and no Bundle travels with it.
     */
    public static HintEvent wwOnlineStatusChg(String accountId) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_WW_ONLINE_STATUS_CHG);
        hintEvent.accountId = accountId;
        return hintEvent;
    }

    private static HintEvent wwReadTime(String accountId, Bundle param) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_WW_READ_TIME_UPDATE);
        hintEvent.accountId = accountId;
        hintEvent.param = param;
        return hintEvent;
    }

    /**
     * Uses the same two keys as the three-argument wwMarkRead but the read-time subtype, so
     * dispatch tells the two apart by subtype alone.
     */
    public static HintEvent wwReadTime(String accountId, String tid, int convType) {

        Bundle param = new Bundle();
        param.putString("tid", tid);
        param.putInt("ct", convType);
        return wwReadTime(accountId, param);
    }

    private static HintEvent wwTribeAt(String accountId, Bundle param) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_WW_TRIBE_AT);
        hintEvent.accountId = accountId;
        hintEvent.param = param;
        return hintEvent;
    }

    /**
     * All four strings go in under "tid", "sn", "content" and "mei". A null argument still creates
     * its key with a null value.
     */
    public static HintEvent wwTribeAt(String accountId, String tid, String senderName,
                                      String content, String mei) {

        Bundle param = new Bundle();
        param.putString("tid", tid);
        param.putString("sn", senderName);
        param.putString("content", content);
        param.putString("mei", mei);
        return wwTribeAt(accountId, param);
    }

    /**
     * convType, logArgA and logArgB only feed the debug log and never enter the Bundle. The log
     * line is written only when targetType is non-empty.
     */
    public static HintEvent categoryRefresh(String accountId, String targetType,
                                            String stray,
                                            String bizId,
                                            String extTag,
                                            String style,
                                            boolean forceRemind,
                                            HashMap<String, String> trackMap, int convType, String logArgA,
                                            String logArgB, String ntFrom, String bizData, String en) {
        Bundle param = new Bundle();
        param.putString("aid", accountId);
        if (!TextUtils.isEmpty(targetType)) {
            LogUtil.d("AppHintEventBuilder", targetType + "/" + convType + "/" + logArgA + "/" + logArgB);
        }

        param.putString("tp", targetType);
        param.putString("fd", stray);
        param.putString("bid", bizId);
        param.putString("st", extTag);
        param.putString("nc", style);
        param.putString("en", en);
        param.putBoolean("ip", forceRemind);
        param.putSerializable("track_params", trackMap);
        // bizData and ntFrom are added only when non-empty, while the other strings above are put
        // even when null.
        if (!TextUtils.isEmpty(bizData)) {
            param.putString("bdt", bizData);
        }
        if (!TextUtils.isEmpty(ntFrom)) {
            param.putString("ntfrom", ntFrom);
        }

        return categoryRefresh(accountId, param);
    }

    /**
     * Both public categoryRefresh overloads share this method, so the one-argument form and the
     * full form raise the same SUB_TYPE_CATEGORY_REFRESH event.
     */
    private static HintEvent categoryRefresh(String accountId, Bundle param) {

        HintEvent hintEvent = new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_CATEGORY_REFRESH);
        hintEvent.accountId = accountId;
        hintEvent.param = param;
        return hintEvent;
    }

    /**
     * Marks the event with "accs_tag" true and stores mi as a String under "MI", where wwNew
     * stores a long. A reader must use the getter that matches the builder that made the event.
     */
    public static HintEvent accsWwNew(String accountId, String tid, int convType,
                                      boolean slientConv, String mi, long mt,
                                      String content) {

        Bundle param = new Bundle();
        param.putString("tid", tid);
        param.putInt("ct", convType);
        param.putBoolean("si", slientConv);
        param.putString("MI", mi);
        param.putLong("MT", mt);
        param.putString("content", content);
        param.putLong("ts", mt);
        param.putBoolean("accs_tag", true);
        return wwNew(accountId, param);

    }

    /**
     * The network, bubble, settings and float-ball factories below set neither accountId nor
     * param.
     */
    public static HintEvent qnNetWorkRefresh() {

        return new HintEvent(HintConstants.TYPE_QN_NETWORK, HintConstants.SUB_TYPE_QN_NETWORK_REFRESH);
    }

    public static HintEvent qnSessionBubbleRefresh() {
        return new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_QNSESSION_BUBBLE_REFRESH);

    }

    public static HintEvent settingsRefresh() {

        return new HintEvent(HintConstants.TYPE_SETTING, HintConstants.SUB_TYPE_SETTING_REFRESH);
    }

    /**
     * Uses the QNSESSION type like the ww events, so it reaches hints whose subtype mask covers
     * SUB_TYPE_FLOAT_BALL_SHOW.
     */
    public static HintEvent wwFloatBallShow() {
        return new HintEvent(HintConstants.TYPE_QNSESSION, HintConstants.SUB_TYPE_FLOAT_BALL_SHOW);

    }

}
