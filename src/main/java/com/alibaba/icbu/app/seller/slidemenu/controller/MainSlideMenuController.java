/*
 * Backs the side menu's account list. It reads the foreground account and gathers the other
 * logged-in accounts with their label, avatar and IM online status. It also logs stored accounts
 * in or out and deletes accounts. Work that touches login or storage is submitted to ThreadManager
 * workers, and each result comes back only as an event: the online-list events go out on MsgBus,
 * while the delete and history-account events go out on the default EventBus, so each listener
 * must subscribe to the matching bus. The IM service reference is looked up lazily and shared by
 * the unread-count and delete paths.
 */
package com.alibaba.icbu.app.seller.slidemenu.controller;

import android.alibaba.track.base.model.TrackFrom;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.event.DeleteAccountEvent;
import com.alibaba.icbu.alisupplier.api.event.SetHistoryAccountOnLineEvent;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import android.alibaba.member.lifecycle.AuthLifeCycleCenter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.login.ImLoginService;
import com.alibaba.openatm.util.ImLog;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMLoginServer;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

// 侧边栏的控制器
public class MainSlideMenuController {

    private static final String TAG = "MainSlideMenuController";
    private final AccountManager accountManager = AccountManager.getInstance();
    /**
     * Looked up from ServiceManager when first needed and then kept; while the service is
     * unavailable it stays null and the calls that use it are skipped.
     */
    private IOpenImService openImService;

    /**
     * Setting the minimum and maximum fraction digits to the same min gives exactly min decimals,
     * rounded with roundingMode and laid out in the default locale's pattern. For example, 3.14159
     * with min 2 and HALF_UP gives 3.14 where the decimal separator is a dot.
     */
    public static String format(double value, int min, RoundingMode roundingMode) {
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMinimumFractionDigits(min);

        formatter.setMaximumFractionDigits(min);
        formatter.setRoundingMode(roundingMode);
        return formatter.format(value);
    }

    /**
     * Asks the IM service for the background users' message counts; it does nothing if no service
     * can be found.
     */
    private void getBackgroundUserMsgCount() {
        if (openImService == null) {
            openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        }
        if (null != openImService) {
            openImService.getBackgroundUserMsgCount();
        }
    }

    /**
     * isSuc keeps its default when no LoginService is registered, yet the event is still posted,
     * so the listener always gets a reply.
     */
    private void loginHisAccount(Account account,
                                 SetHistoryAccountOnLineEvent event) {
        LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
        if (null != loginService) {
            event.isSuc = loginService.loginHisAccount(account.getLongNick());
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Same pattern as loginHisAccount, but uses the serial logout call with false as its second
     * argument.
     */
    private void logoutHisAccount(Account account,
                                  SetHistoryAccountOnLineEvent event) {
        LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
        if (null != loginService) {
            event.isSuc = loginService.logoutWithCallbackSerial(account.getLongNick(), false);
        }
        EventBus.getDefault().post(event);
    }

    public String getLongNick() {
        Account foreAccount = getForeAccount();
        return foreAccount != null ? foreAccount.getLongNick() : null;
    }

    /**
     * Returns 0 when there is no foreground account.
     */
    public long getUserId() {
        AccountEntity foreAccount = getForeAccount();
        return foreAccount != null ? foreAccount.getUserId() : 0;
    }

    /**
     * Being logged in takes precedence over logging in; every other state is reported as OFFLINE.
     */
    public WWOnlineStatus getWWOnlineStatus(String aliId) {
        ImLoginService loginService = ImEngine.withAliId(aliId).getLoginService();
        boolean isLogin = loginService.isLogin();
        if (isLogin) {
            return WWOnlineStatus.ONLINE;
        } else if (loginService.isLoggingIn()) {
            return WWOnlineStatus.LOGINING;
        } else {
            return WWOnlineStatus.OFFLINE;
        }
    }

    /**
     * 给某个账号开始"读"上线的任务
     *
     * @param account 需要上线的账号
     */
    public void invokeAccountOnlineListTask(Account account) {
        // Logging happens only in IM debug mode, and Null is used only as a log label.
        boolean isDebug = ImLog.debug();
        String accountId = null;
        if (isDebug) {
            if (account != null) {
                accountId = account.getLongNick();
            } else {
                accountId = "Null";
            }
            ImLog.dLogin(TAG, "invokeAccountOnlineListTask. accountId=" + accountId);
        }

        // A null account posts no event, so listeners get no reply for it.
        if (account != null) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // The IM status is read on the worker thread and sent together with the
                    // account.
                    MsgBus.postMsg(new GetAccountOnlineListEvent(getWWOnlineStatus(account.getStrAliId()), account));
                }
            }, "slide", true);
        }
    }

    /**
     * 给后台账号开始"读"上线的任务
     *
     * @param account 前台激活的账号
     */
    public void invokeBackgroundOnlineListTask(Account account) {
        boolean isDebug = ImLog.debug();
        String accountId = null;
        if (isDebug) {
            if (account != null) {
                accountId = account.getLongNick();
            } else {
                accountId = "Null";
            }
            ImLog.dLogin(TAG, "invokeBackgroundOnlineListTask. accountId=" + accountId);
        }

        if (account != null) {
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    GetBackgroundOnlineListEvent event = new GetBackgroundOnlineListEvent();
                    List<Account> results = accountManager.queryLoginedList();
                    if (ImLog.debug()) {
                        if (results != null && !results.isEmpty()) {
                            for (Account a : results) {
                                ImLog.dLogin(TAG, "invokeBackgroundOnlineListTask. 后台账号="
                                        + a.getNick());
                            }
                        } else {
                            ImLog.eLogin(TAG, "invokeBackgroundOnlineListTask. 后台账号为空");
                        }
                    }

                    // With no list at all, the event goes out with a null accountId and null
                    // lists.
                    if (results == null) {
                        MsgBus.postMsg(event);
                        return;
                    }

                    List<Account> accountList = new ArrayList<Account>(results.size());

                    // Read before the loop. Inside the loop, the name account refers to each entry
                    // of the list, not to the method's parameter.
                    event.accountId = account.getLongNick();
                    for (ListIterator<Account> listIterator = results.listIterator(); listIterator
                            .hasNext(); ) {
                        Account account = listIterator.next();
                        // Removes entries from the queried list itself: the foreground account,
                        // matched by long nick, and any account without an mtop token.
                        if (StringUtils.equals(event.accountId, account.getLongNick())
                                || StringUtils.isEmpty(account.getMtopToken())) {
                            // 前台账号或mtop token为空的账号不显示在slide menu
                            listIterator.remove();
                        }
                    }

                    accountList.addAll(results);

                    // 没有后台账号需要显示在slide menu
                    if (accountList.size() == 0) {
                        // In this case accountId is set but all four lists stay null.
                        MsgBus.postMsg(event);
                        return;
                    } else {
                        for (ListIterator<Account> listIterator = accountList.listIterator(); listIterator
                                .hasNext(); ) {
                            Account acc = listIterator.next();
                            // Each add appends to all four parallel lists, so index i refers to
                            // the same account in each. Entries are removed from accountList as
                            // they are added, which leaves it empty afterwards.
                            event.add(acc, getShopType(acc.getLongNick(), false),
                                    acc.getAvatar(),
                                    getWWOnlineStatus(acc.getStrAliId()));
                            listIterator.remove();
                        }
                        MsgBus.postMsg(event);
                    }
                    // Reached only when at least one background account was listed; both early
                    // returns skip the unread-count request.
                    MainSlideMenuController.this.getBackgroundUserMsgCount();
                }
            }, "slide", true);
        }
    }

    /**
     * Deletes the stored account for nick. An online account is logged out through LoginService;
     * an offline one is only announced as logged out. After that, the IM login is synced out, the
     * account's conversations are deleted and the account record is removed.
     */
    public void invokeDeleteAccountTask(final String nick, boolean isOnline) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "invokeDeleteAccountTask. nick=" + nick + ", isOnline=" + isOnline);
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                DeleteAccountEvent event = new DeleteAccountEvent();
                event.userNick = nick;

                Account account = accountManager.getAccountByNick(nick);
                // An empty nick or an unknown account skips every step, and the event is still
                // posted with no accountId and isSuc at its default.
                if (!TextUtils.isEmpty(nick) && account != null) {
                    event.accountId = account.getLongNick();

                    if (isOnline) {
                        LoginService loginService = ServiceManager.getInstance().getService(
                                LoginService.class);
                        if (loginService != null) {
                            loginService.logoutWithCallbackSerial(account.getLongNick(), false);
                        }
                    } else {
                        AuthLifeCycleCenter.getInstance().notifyAccountLogout(account);
                    }
                    OpenIMLoginServer.getInstance().syncLogout(account.getStrAliId(), 0, new TrackFrom("invokeDeleteAccountTask"));

                    if (null == openImService) {
                        openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                    }
                    if (null != openImService) {
                        openImService.deleteAccountConversation(account.getLongNick());
                    }

                    event.isSuc = accountManager.deleteAccount(nick);
                    // For an online account the logout notice is sent only after a successful
                    // deletion, whereas an offline account was notified before deletion was tried.
                    if (isOnline && event.isSuc) {
                        AuthLifeCycleCenter.getInstance().notifyAccountLogout(account);
                    }
                }

                EventBus.getDefault().post(event);
            }
        }, "slide", false);
    }

    /**
     * Logs a stored account out when status is 0 and in for any other value, then reports the
     * outcome through the default EventBus.
     */
    public void invokeHisAccountOnLineTask(final int status,
                                           final String nick) {
        if (ImLog.debug()) {
            ImLog.dLogin(TAG, "invokeHisAccountOnLineTask. nick=" + nick + ",status=" + status);
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                SetHistoryAccountOnLineEvent event = new SetHistoryAccountOnLineEvent();
                event.status = status;
                event.nick = nick;

                Account account = accountManager.getAccountByNick(nick);
                // An unknown nick posts the event at once, with no accountId and with isSuc left
                // unset.
                if (account == null) {
                    EventBus.getDefault().post(event);
                    return;
                }
                event.accountId = account.getLongNick();

                // status为0时下线，否则上线
                if (status == 0) {
                    logoutHisAccount(account, event);
                } else {
                    loginHisAccount(account, event);
                }
            }
        }, "slide", false);
    }

    /**
     * A missing account counts as expired.
     */
    public boolean isJdySessionExpired(String nick) {
        Account account = accountManager.getAccount(nick);
        return account == null || account.isJdySessionExpired();
    }

    /**
     * Reads the cache from the AccountManager singleton, the same instance held in the
     * accountManager field.
     */
    public Collection<Account> getCachedBackAccounts() {
        return AccountManager.getInstance().getCachedBackgroundAccounts();
    }

    public Account getForeAccount() {
        return accountManager.getForeAccount();
    }

    /**
     * The text always comes from the same string resource. When isHis is true it is wrapped in
     * full-width brackets, giving ［text］; otherwise it is returned bare.
     */
    public String getShopType(String longNick, boolean isHis) {
        return new StringBuilder().append(isHis ? "［" : "").append(AppContext.getInstance().getContext().getString(2131886164)).append(isHis ? "］" : "").toString();
    }

    /**
     * Public entry to the lazy IM service lookup and count request.
     */
    public void invokeGetUnreadMsgCount() {
        getBackgroundUserMsgCount();
    }

    public static class AccUnreadCountEvent extends MsgRoot {
        public String accountId;
        public int wwUnread;

        public AccUnreadCountEvent() {
            // Starts at -1 rather than 0 until a count is assigned.
            this.wwUnread = -1;
        }
    }

    // 给后台激活的账号获取身份和Avatar
    public static class GetBackgroundOnlineListEvent extends MsgRoot {
        /**
         * These four lists are filled only through add and stay null when no account was added.
         */
        public List<Account> backgroundList;
        public String accountId;

        public List<String> accountTypeList;
        public List<String> shopAvatarList;
        public List<WWOnlineStatus> wwOnlineStatus;

        /**
         * All four lists are created together on the first add, so they are either all null or all
         * the same length.
         */
        public void add(Account account, String accountType, String shopAvatar, WWOnlineStatus status) {
            if (backgroundList == null) {
                backgroundList = new ArrayList<Account>();
                accountTypeList = new ArrayList<String>();
                shopAvatarList = new ArrayList<String>();
                wwOnlineStatus = new ArrayList<WWOnlineStatus>();
            }
            backgroundList.add(account);
            accountTypeList.add(accountType);
            shopAvatarList.add(shopAvatar);
            wwOnlineStatus.add(status);
        }
    }

    /**
     * 给某个阿里账号获取上线状态使用的MsgBus事件
     */
    public static class GetAccountOnlineListEvent extends MsgRoot {
        public WWOnlineStatus wwOnlineStatus;
        public Account account;

        /**
         * 阿里账号上线事件
         *
         * @param wwOnlineStatus ww上线状态
         * @param account        账号
         */
        public GetAccountOnlineListEvent(WWOnlineStatus wwOnlineStatus, Account account) {
            this.wwOnlineStatus = wwOnlineStatus;
            this.account = account;
        }
    }
}
