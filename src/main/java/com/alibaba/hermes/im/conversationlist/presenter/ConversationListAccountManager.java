/*
 * Answers account questions for the conversation list by delegating to MemberInterface. It reports
 * the foreground account, the other logged-in background accounts, their nicknames and unread
 * totals, and whether the foreground account is a GGS account. It also remembers, per account,
 * whether transfer reception is supported. That flag is read from app cache preferences the first
 * time and served from memory afterwards. A single shared instance is reached through getInstance.
 */
package com.alibaba.hermes.im.conversationlist.presenter;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.openatm.util.ImUnreadCountManager;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationListAccountManager {

    public static final String TAG = "ConversationListAccountManager";
    private static final String TAG_MONITOR = "CLTransferSubTransferRec";
    private static final String ACCOUNT_SUPPORT_CACHE_KEY = "_im_transfer_support_key";
    /**
     * Per-account memo of the transfer reception flag, keyed by ali id; it is concurrent because
     * hasTransferReception may be called from any thread.
     */
    private final Map<String, Boolean> mAccountSupportMap = new ConcurrentHashMap<>();
    private final List<String> mRequestingList = Collections.synchronizedList(new LinkedList<>());

    public List<AccountInfo> getLoginAccountList() {
        return MemberInterface.getInstance().getLoginAccountList();
    }

    @Nullable
    public String getSelfAliId() {
        return MemberInterface.getInstance().getCurrentAccountAlid();
    }

    public AccountInfo getCurrentAccountInfo() {
        return MemberInterface.getInstance().getCurrentAccountInfo();
    }

    /**
     * Logged in means the foreground ali id is non-null and non-empty.
     */
    public boolean isLogin() {
        return getSelfAliId() != null && !getSelfAliId().isEmpty();
    }

    /**
     * True only for a non-empty serviceType other than "cgs" in any letter case; for example "GGS"
     * gives true, while "CGS", an empty string or null give false, as does a missing account.
     */
    public boolean isGGS() {
        AccountInfo accountInfo = getCurrentAccountInfo();
        if (accountInfo == null) {
            return false;
        }
        if (accountInfo.serviceType == null || TextUtils.isEmpty(accountInfo.serviceType)) {
            return false;
        }
        return !"cgs".equalsIgnoreCase(accountInfo.serviceType);
    }

    /**
     * Needs at least two logged-in accounts; null, empty or single-account lists give false.
     */
    public boolean hasMultiAccount() {
        List<AccountInfo> loginAccountList = getLoginAccountList();
        if (loginAccountList == null || loginAccountList.isEmpty() || loginAccountList.size() <= 1) {
            return false;
        }
        return true;
    }

    public boolean isForgroundAccount(String aliId) {
        return TextUtils.equals(aliId, getSelfAliId());
    }

    /**
     * Looks the aliId up among logged-in accounts and returns "firstName lastName" for the first
     * match; an empty aliId, an empty account list or no match gives "".
     */
    public String getNickByAliId(String aliId) {

        // 目标ID的呢称获取
        List<AccountInfo> mLoginAccountList = getLoginAccountList();
        if (null != mLoginAccountList && !mLoginAccountList.isEmpty() && !TextUtils.isEmpty(aliId)) {

            for (AccountInfo accountInfo : mLoginAccountList) {
                if (TextUtils.equals(accountInfo.aliId, aliId)) {
                    return accountInfo.firstName + " " + accountInfo.lastName;
                }
            }
        }

        return "";
    }

    /**
     * Collects logged-in accounts other than the foreground one, dropping null entries and entries
     * without an ali id; it returns an empty list, never null, when nothing qualifies.
     */
    public List<AccountInfo> getBackgroundLoginAccountList() {

        final String currentAccountAlid = getSelfAliId();
        List<AccountInfo> loginAccountList = getLoginAccountList();
        List<AccountInfo> bgAccountList = new ArrayList<>();
        if (loginAccountList != null && !loginAccountList.isEmpty()) {
            for (AccountInfo accountInfo : loginAccountList) {
                if (accountInfo == null || TextUtils.isEmpty(accountInfo.aliId) || TextUtils.equals(currentAccountAlid, accountInfo.aliId)) {
                    continue;
                }
                bgAccountList.add(accountInfo);
            }
        }
        return bgAccountList;
    }

    public int getForgrendAccountTotalUnreadCount() {
        return ImUnreadCountManager.getAllConvsUnread(getSelfAliId());
    }

    /**
     * Sums unread counts over background accounts only; for example, background accounts with 3
     * and 5 unread give 8, and no background accounts give 0.
     */
    public int getBackgroundAccountTotalUnreadCount() {
        int result = 0;
        List<AccountInfo> accountList = getBackgroundLoginAccountList();
        for (AccountInfo account : accountList) {
            if (account == null) {
                continue;
            }
            result += ImUnreadCountManager.getAllConvsUnread(account.aliId);
        }
        return result;
    }

    /**
     * The preference key is the account id followed by a fixed suffix, so each account keeps its
     * own flag.
     */
    private String getSupportCacheKey(String accountId) {
        return accountId + ACCOUNT_SUPPORT_CACHE_KEY;
    }

    private Context getAppContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    /**
     * 从config中获取数据
     */
    @AnyThread
    public boolean hasTransferReception() {
        // Without a foreground account the answer is false, and nothing is cached or reported.
        String accountId = getSelfAliId();
        if (TextUtils.isEmpty(getSelfAliId())) {
            return false;
        }
        Boolean supported = mAccountSupportMap.get(accountId);
        // The first call for an account reads the preference, defaulting to false, and stores it.
        // The map is written only here, so later calls return that first value without rereading
        // preferences.
        if (supported == null) {
            supported = AppCacheSharedPreferences.getCacheBoolean(getAppContext(), getSupportCacheKey(accountId), false);
            mAccountSupportMap.put(accountId, supported);
        }
        // A monitoring event with the account and the result is sent on every call, including
        // calls answered from the map.
        ImUtils.monitorUT(TAG_MONITOR, new TrackMap("case", "supportTransferReception")
                .addMap("selfAliId", accountId)
                .addMap("support", supported.booleanValue()));
        return supported;
    }


    /**
     * Holder class: the JVM creates INSTANCE once, on first access through getInstance, without
     * explicit locking.
     */
    public static class ConversationListAccountPresenter {
        private static final ConversationListAccountManager INSTANCE = new ConversationListAccountManager();

        private ConversationListAccountPresenter() {
        }
    }


    public static ConversationListAccountManager getInstance() {
        return ConversationListAccountPresenter.INSTANCE;
    }
}
