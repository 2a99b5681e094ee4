/*
 * Serves the side menu's data for the foreground account and the other logged-in accounts, and
 * runs deleting accounts and taking them on or off line. The plain getters read AccountManager on
 * the caller's thread. Each query, start and refresh method instead submits a Runnable to
 * ThreadManager and posts one of the nested events on MsgBus. deleteAccountAsync and
 * setHistoryAccountOnline post their events on the default EventBus, so a listener needs both
 * buses to hear every answer.
 */
package com.taobao.daldafen.desktop.controller;

import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import android.alibaba.track.base.model.TrackFrom;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.event.DeleteAccountEvent;
import com.alibaba.icbu.alisupplier.api.event.SetHistoryAccountOnLineEvent;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.Shop;
import com.alibaba.icbu.alisupplier.bizbase.base.shop.ShopInfoGetter;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.login.ImLoginService;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMLoginServer;
import com.taobao.qianniu.module.im.biz.openim.OpenIMUtils;
import com.taobao.qianniu.module.im.biz.qnsession.QNSessionCache;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Data of the desktop's side menu: the current account, the other accounts with their IM state,
 * the shop's ratings, and deleting accounts or taking them on and off line. Queries run on a
 * worker and answer with events on MsgBus.
 */
public class MainSlideMenuController {

    /**
     * Taken once when the controller is built; the account lookups below all go through it.
     */
    private final AccountManager accountManager = AccountManager.getInstance();

    /**
     * An unreadCount of -1 means the count was never filled in; refreshUnreadMsgCount always sets
     * it from the session cache.
     */
    public static class AccUnreadCountEvent extends MsgRoot {
        public String accountId;
        public int unreadCount = -1;
    }

    public static class GetAccountOnlineListEvent extends MsgRoot {
        public Account account;
        public WWOnlineStatus onlineStatus;
    }

    /**
     * The four lists run in parallel: index i of each describes the same account, so they are
     * appended together. All stay null when the logged-in list can't be read.
     */
    public static class GetBackgroundOnlineListEvent extends MsgRoot {
        public String accountId;
        public List<Account> accounts;
        public List<String> accountTypeLabels;
        public List<String> avatarUrls;
        public List<WWOnlineStatus> onlineStatuses;
    }

    /**
     * Each text has one decimal, or "-" when the shop lacks that value; all texts stay null when
     * no shop is cached.
     */
    public static class GetShopInfoEvent extends MsgRoot {
        public Shop shop;
        public String merchDescribeText;
        public String merchDescribeGapText;
        public String serviceScoreText;
        public String serviceGapText;
        public String deliveryScoreText;
        public String deliveryGapText;
    }

    public Account getCurrentAccount() {
        return accountManager.getForeAccount();
    }

    public String getLongNick() {
        Account account = getCurrentAccount();
        return account != null ? account.getLongNick() : null;
    }

    /**
     * Returns 0 both for no account and for an account without a user id; the Long is unboxed only
     * after its null check.
     */
    public long getUserId() {
        Account account = getCurrentAccount();
        return account != null && account.getUserId() != null ? account.getUserId() : 0;
    }

    /**
     * The accounts logged in besides the current one.
     */
    public Collection<Account> getAllAccounts() {
        return accountManager.getCachedBackgroundAccounts();
    }

    public boolean isSessionExpired(String longNick) {
        Account account = accountManager.getAccount(longNick);
        return account == null || account.isJdySessionExpired();
    }

    public boolean isAliYunAccount() {
        Account account = getCurrentAccount();
        Integer domain = account != null ? account.getDomain() : null;
        // True when any bit of the Aliyun mask is set in the domain, whatever its other bits; a
        // missing account or domain gives false.
        return domain != null && (domain & AccountHelper.DOMAIN_MASK_ALIYUN) != 0;
    }

    public Shop getShopFromCache(String longNick) {
        return ShopInfoGetter.getShopFromCache(longNick);
    }

    /**
     * The label of the account's kind shown under its name: its shop's name when known, else its
     * nick; history accounts get it in brackets.
     */
    public String buildAccountTypeLabel(String longNick, Shop shop, boolean isHistory) {
        // The short id is taken from the long nick when the shop or its name is missing or empty;
        // e.g. a history account whose shop is named Tea Shop is labelled "[Tea Shop]".
        String label = shop != null && StringUtils.isNotEmpty(shop.getShopName()) ? shop.getShopName()
                : UserNickHelper.getShortUserId(longNick);
        return isHistory ? "[" + label + "]" : label;
    }

    public String getJobStatusText(Account account) {
        return account != null ? account.getJobName() : null;
    }

    /**
     * The IM state of the account.
     */
    public WWOnlineStatus getOnlineStatus(String longNick) {
        Account account = accountManager.getAccount(longNick);
        // An account AccountManager doesn't know is OFFLINE without asking the IM engine.
        if (account == null) {
            return WWOnlineStatus.OFFLINE;
        }
        ImLoginService loginService = ImEngine.withAliId(account.getStrAliId()).getLoginService();
        // Login is checked before logging-in, so a live session wins; LOGINING is reported only
        // while no session exists yet.
        if (loginService.isLogin()) {
            return WWOnlineStatus.ONLINE;
        }
        return loginService.isLoggingIn() ? WWOnlineStatus.LOGINING : WWOnlineStatus.OFFLINE;
    }

    public void queryAccountOnlineList(final Account account) {
        if (account == null) {
            return;
        }
        // The check runs on a ThreadManager worker; the event carries the account back so a
        // listener can tell which request it answers.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                GetAccountOnlineListEvent event = new GetAccountOnlineListEvent();
                event.account = account;
                event.onlineStatus = getOnlineStatus(account.getLongNick());
                MsgBus.postMsg(event);
            }
        }, "slide", true);
    }

    public void queryBackgroundOnlineList(final Account account) {
        if (account == null) {
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                GetBackgroundOnlineListEvent event = new GetBackgroundOnlineListEvent();
                event.accountId = account.getLongNick();
                // The logged-in list is read afresh here, not the cached background accounts that
                // getAllAccounts returns.
                List<Account> logined = accountManager.queryLoginedList();
                // When the list is null the event still goes out with its accountId and null
                // lists, so listeners must allow for that.
                if (logined != null) {
                    event.accounts = new ArrayList<>();
                    event.accountTypeLabels = new ArrayList<>();
                    event.avatarUrls = new ArrayList<>();
                    event.onlineStatuses = new ArrayList<>();
                    for (Account other : logined) {
                        // Skips the account asked about and any account with an empty mtop token;
                        // e.g. of logged-in A (asked about), B with a token and C without, only B
                        // is reported.
                        if (StringUtils.equals(other.getLongNick(), event.accountId) || StringUtils.isEmpty(other.getMtopToken())) {
                            continue;
                        }
                        Shop shop = ShopInfoGetter.getShopFromCache(other.getLongNick());
                        event.accounts.add(other);
                        event.accountTypeLabels.add(buildAccountTypeLabel(other.getLongNick(), shop, false));
                        event.avatarUrls.add(shop != null ? shop.getAvatar() : null);
                        event.onlineStatuses.add(getOnlineStatus(other.getLongNick()));
                    }
                }
                MsgBus.postMsg(event);
            }
        }, "slide", true);
    }

    /**
     * Fetches the shop of the account; the ratings arrive in a GetShopInfoEvent.
     */
    public void startQueryShopInfo(final Account account) {
        if (account == null) {
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Only the cache is read here; with no cached shop the event carries a null shop
                // and null texts.
                Shop shop = ShopInfoGetter.getShopFromCache(account.getLongNick());
                GetShopInfoEvent event = new GetShopInfoEvent();
                event.shop = shop;
                if (shop != null) {
                    event.merchDescribeText = score(shop.getMerchDescribeScore());
                    event.merchDescribeGapText = score(shop.getMerchDescribeGap());
                    event.serviceScoreText = score(shop.getServiceScore());
                    event.serviceGapText = score(shop.getServiceGap());
                    event.deliveryScoreText = score(shop.getDeliveryScore());
                    event.deliveryGapText = score(shop.getDeliveryGap());
                }
                MsgBus.postMsg(event);
                // The refresh is submitted after the cached answer is posted, so the first event
                // may show old ratings or none; this method doesn't wait for the refresh.
                ShopInfoGetter.submitGetShopInfoTask(false, account);
            }
        }, "slide", true);
    }

    /**
     * Always one decimal, rounded half-up on the double's exact value, e.g. 4.75 gives 4.8 and 5
     * gives 5.0; null gives "-". The symbols follow the default locale, so the separator may be a
     * comma.
     */
    private static String score(Double value) {
        if (value == null) {
            return "-";
        }
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMinimumFractionDigits(1);
        formatter.setMaximumFractionDigits(1);
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        return formatter.format(value);
    }

    /**
     * Posts the IM unread count of each background account.
     */
    public void refreshUnreadMsgCount() {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // A null collection posts nothing; otherwise each account gets its own event and
                // its own post.
                Collection<Account> accounts = getAllAccounts();
                if (accounts == null) {
                    return;
                }
                for (Account account : accounts) {
                    AccUnreadCountEvent event = new AccUnreadCountEvent();
                    event.accountId = account.getLongNick();
                    // The session cache keys accounts by OpenIMUtils.ID_CUSTOM_ACCOUNT_PREFIX
                    // followed by the long nick, so the bare nick would not find the count.
                    event.unreadCount = QNSessionCache.getInstance().getBgAccountWWUnread(
                            OpenIMUtils.ID_CUSTOM_ACCOUNT_PREFIX + account.getLongNick());
                    MsgBus.postMsg(event);
                }
            }
        }, "slide", true);
    }

    /**
     * Logs the account out (when online) and removes it; answers with a DeleteAccountEvent.
     */
    public void deleteAccountAsync(final String nick, final boolean isOnline) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The event always carries the nick and is posted even when the nick is empty or
                // unknown; then accountId and isSuc are left untouched.
                DeleteAccountEvent event = new DeleteAccountEvent();
                event.userNick = nick;
                Account account = accountManager.getAccountByNick(nick);
                if (!TextUtils.isEmpty(nick) && account != null) {
                    event.accountId = account.getLongNick();
                    LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                    // An online account is logged out through LoginService; an offline one, or any
                    // account when no LoginService is registered, only has its logout announced to
                    // AuthLifeCycleCenter.
                    if (isOnline && loginService != null) {
                        loginService.logoutWithCallbackSerial(account.getLongNick(), false);
                    } else {
                        AuthLifeCycleCenter.getInstance().notifyAccountLogout(account.getLongNick());
                    }
                    // The IM logout and the removal of the account's conversations run whatever
                    // the online flag, and both come before the account record is deleted.
                    OpenIMLoginServer.getInstance().syncLogout(account.getStrAliId(), 0, new TrackFrom("deleteAccountAsync"));
                    IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                    if (openImService != null) {
                        openImService.deleteAccountConversation(account.getLongNick());
                    }
                    // isSuc reflects only the result of deleteAccount, not of the logout steps.
                    event.isSuc = accountManager.deleteAccount(nick);
                }
                EventBus.getDefault().post(event);
            }
        }, "slide", false);
    }

    /**
     * Takes a background account on line (status 1) or off line (0); answers with a
     * SetHistoryAccountOnLineEvent.
     */
    public void setHistoryAccountOnline(final int status, final String nick) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                SetHistoryAccountOnLineEvent event = new SetHistoryAccountOnLineEvent();
                event.status = status;
                event.nick = nick;
                // With an unknown nick or no LoginService, isSuc is never set and the event still
                // goes out.
                Account account = accountManager.getAccountByNick(nick);
                if (account != null) {
                    event.accountId = account.getLongNick();
                    LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                    if (loginService != null) {
                        // Only 0 logs out; any other status, not just 1, logs the history account
                        // in.
                        event.isSuc = status == 0
                                ? loginService.logoutWithCallbackSerial(account.getLongNick(), false)
                                : loginService.loginHisAccount(account.getLongNick());
                    }
                }
                EventBus.getDefault().post(event);
            }
        }, "slide", false);
    }
}
