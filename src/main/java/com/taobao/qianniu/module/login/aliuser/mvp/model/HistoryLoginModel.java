/*
 * Backs the history-login screen with stored accounts. Account lists come from
 * AccountHistoryManager, either a fresh query or its static cache, sorted by last login time,
 * newest first, and kept only when both an mtop token and sid are present; input history is built
 * the same way but deduplicated by the name the user typed. historyAccountLogin reuses the stored
 * account, refreshing its token through LoginController when the session has expired, and on
 * success executeLoginFlow makes it the current account, updates history and reports success to
 * UnifyLoginNode in the workflow engine.
 */
package com.taobao.qianniu.module.login.aliuser.mvp.model;

import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ali.user.mobile.rpc.HistoryAccount;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.alisupplier.track.TrackSpHelper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.core.account.manager.AccountHistoryManager;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.qianniu.module.login.aliuser.mvp.HistoryContract;
import com.taobao.qianniu.module.login.aliuser.mvp.model.bean.HistoryLoginAccountBean;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;
import com.taobao.daldafen.module.login.utils.ImLog;
import com.taobao.daldafen.module.login.workflow.biz.NodeState;
import com.taobao.daldafen.module.login.workflow.biz.UnifyLoginNode;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class HistoryLoginModel implements HistoryContract.IModel {
    private static final String sTag = "HistoryLoginModel";

    private final AccountManager mAccountManager = AccountManager.getInstance();
    protected AuthManager mAuthManager = AuthManager.getInstance();

    /**
     * 账号列表数据
     */
    private final AccountHistoryManager accountHistoryManager = new AccountHistoryManager();
    private final String DEFAULT_WW = "drawable://";

    @Override
    public boolean deleteAccount(AccountHistory his) {
        if (his == null){
            return false;
        }
        if (!TextUtils.isEmpty(his.getNick())){
            // Deleting only clears the auto-login token stored for this nick; no history row is
            // removed here, and an empty nick still returns true.
            mAccountManager.cleanAutoLoginToken(his.getNick());
        }
        return true;
    }

    @Override
    public HistoryLoginAccountBean historyAccountLogin(AccountHistory his) {
        Account account = mAccountManager.getAccount(his.getUserId());
        his.shallowRecover(account);
        HistoryLoginAccountBean historyLoginAccountBean = new HistoryLoginAccountBean();
        historyLoginAccountBean.acc = account;
        // An expired session triggers a token request; otherwise the stored session is used as is
        // and the bean succeeds with a null token.
        if (account.isJdySessionExpired(1)) {
            Result<String> res = null;
            try {
                IcbuTrack.monitorTrack("LogoutDialog", new TrackMap("entry","historyAccountLogin")
                        .addMap("loginId", account.getNick())
                        .addMap("aliId", String.valueOf(account.getUserId()))
                        .addMap("userSite", String.valueOf(account.getUserSite()))
                );
                // This call can throw InterruptedException; when it does, res stays null and the
                // bean returns with success false and no message.
                res = LoginController.getInstance().applyTokenFromMTopTokenOrAutoLogin(account, "historyAccountLogin");
            } catch (InterruptedException e) {
                e.printStackTrace();
                ImLog.eLogin(sTag, e.getMessage());
            }

            if (res != null && res.success) {
                historyLoginAccountBean.token = res.data;
                historyLoginAccountBean.success = true;
                // The account is read again from AccountManager after the token call, so the bean
                // carries the stored record rather than the one loaded before it.
                historyLoginAccountBean.acc = mAccountManager.getAccount(account.getUserId());
            } else if (res != null) {
                historyLoginAccountBean.message = res.message;
            }
        } else {
            historyLoginAccountBean.success = true;
            mAuthManager.resetAccountLoginType();
        }

        // executeLoginFlow runs only on success, so a failed refresh does not change the current
        // account or history here.
        if (historyLoginAccountBean.success){
            executeLoginFlow(historyLoginAccountBean);
        }
        return historyLoginAccountBean;
    }

    @Override
    public List<HistoryAccount> loadInputHistory(int maxCount, int accountType){
        List<AccountHistory> historyList = accountHistoryManager.getAllValidAccountHistory(accountType);
        List<HistoryAccount> inputHistory = new ArrayList<>();
        AccountHistory accountHistory;
        if (historyList != null && !historyList.isEmpty()) {
            // Accounts without a last login time go last and the rest are ordered newest first, so
            // times 100, null, 300 sort as 300, 100, null. Long.compare avoids the overflow a
            // subtraction could hit. The sort reorders the list returned by the manager in place.
            Collections.sort(historyList, new Comparator<AccountHistory>() {
                @Override
                public int compare(AccountHistory o1, AccountHistory o2) {
                    if (o1.getLastLoginAppTime() == null) {
                        return o2.getLastLoginAppTime() == null ? 0 : 1;
                    }
                    if (o2.getLastLoginAppTime() == null) {
                        return -1;
                    }

                    return Long.compare(o2.getLastLoginAppTime(), o1.getLastLoginAppTime());
                }
            });
            // A maxCount of zero or less means no limit.
            int count = maxCount > 0 ? maxCount : historyList.size();
            Set<String> containLoginId = new HashSet<String>(count);
            // The limit counts only accepted entries, so skipped blanks and duplicates do not use
            // up slots.
            for (Iterator<AccountHistory> iterator1 = historyList.iterator(); iterator1.hasNext() && inputHistory.size() < count; ) {
                accountHistory = iterator1.next();
                HistoryAccount historyAccount = new HistoryAccount();
                String avatarUrl = accountHistory.getAvatar();
                if (StringUtils.isEmpty(avatarUrl)) {
                    avatarUrl = DEFAULT_WW + R.drawable.login_jdy_ww_default_avatar;
                }
                historyAccount.headImg = avatarUrl;
                historyAccount.userId = accountHistory.getUserId();
                historyAccount.loginSite = accountType;
                // Account type 4 uses the ICBU login id, falling back to the nick when that is
                // empty; other types use loginId.
                if (accountType == 4) {
                    if (StringUtils.isEmpty(accountHistory.getIcbuLoginId())) {
                        historyAccount.userInputName = accountHistory.getNick();
                    } else {
                        historyAccount.userInputName = accountHistory.getIcbuLoginId();
                    }

                } else {
                    historyAccount.userInputName = accountHistory.getLoginId();
                }
                // Because the list is sorted newest first, the most recent entry for a name wins:
                // with maxCount 2 and names a, a, b, c the result is a, b.
                if (StringUtils.isEmpty(historyAccount.userInputName) || containLoginId.contains(historyAccount.userInputName)) {
                    continue;
                }
                containLoginId.add(historyAccount.userInputName);
                inputHistory.add(historyAccount);
            }
        }
        return inputHistory;
    }

    @Override
    public void deleteAccountInputHistory(long userId, int accountType){
        accountHistoryManager.setInputValid(userId, accountType, -1);
    }

    @Override
    public List<AccountHistory> getHistoryAccounts(boolean goHome, boolean isUserAction) {
        return loadValidHisAccount(isUserAction, false);
    }

    @Override
    public List<AccountHistory> getHistoryAccountsFromCache(boolean goHome) {
        return loadValidHisAccount(goHome, true);
    }

    /**
     * Steps run in a fixed order: cancel the UI wait, stamp acc with the corrected server time,
     * save it as current and into history, record elapsed realtime under TaobaoLogin, then pass a
     * Bundle to the workflow engine. The time is set on acc before it is handed to both saves.
     */
    private void executeLoginFlow(HistoryLoginAccountBean historyLoginAccountBean) {
        //cancel UI wait
        LoginController.getInstance().cancleUILoginWait();
        historyLoginAccountBean.acc.setLastLoginAppTime(TimeManager.getCorrectServerTime());
        mAccountManager.saveAndSetCurrentAccount(historyLoginAccountBean.acc);
        accountHistoryManager.saveHistoryAccount(historyLoginAccountBean.acc, false);
        TrackSpHelper.setLongValue("TaobaoLogin", SystemClock.elapsedRealtime());
        Bundle map = new Bundle();
        map.putString("un", historyLoginAccountBean.acc.getNick());
        // havana-token is null when the stored session was still valid, since no token was
        // fetched.
        map.putString("havana-token", historyLoginAccountBean.token);
        map.putInt("login_mode", 2);
        map.putInt("login_path", 1);
        map.putLong("userId", historyLoginAccountBean.acc.getUserId());
        map.putInt("account_type", 0);
        // Marks UnifyLoginNode as Success with the Bundle's nick, token, userId and fixed mode,
        // path and type values.
        DefaultWrokflowEngine.getInstance().setNodeProxy(UnifyLoginNode.class, NodeState.Success, map);
    }

    /**
     * Never returns null: a null source list gives an empty result.
     */
    private ArrayList<AccountHistory> loadValidHisAccount(boolean isUserAction, boolean isUseCache) {
        ArrayList<AccountHistory> resultList = new ArrayList<>();
        List<AccountHistory> hisAccountList;
        if (isUseCache) {
            hisAccountList = AccountHistoryManager.getAllAccountHistoryCache();
        } else {
            hisAccountList = accountHistoryManager.queryAllAccountHistory();
        }

        if (hisAccountList != null) {
            // Same ordering as loadInputHistory: undated entries last, the rest newest first.
            Collections.sort(hisAccountList, new Comparator<AccountHistory>() {
                @Override
                public int compare(AccountHistory o1, AccountHistory o2) {
                    if (o1.getLastLoginAppTime() == null) {
                        return o2.getLastLoginAppTime() == null ? 0 : 1;
                    }
                    if (o2.getLastLoginAppTime() == null) {
                        return -1;
                    }

                    return Long.compare(o2.getLastLoginAppTime(), o1.getLastLoginAppTime());
                }
            });
            for (AccountHistory accountHistory : hisAccountList) {
                if (accountHistory == null) {
                    continue;
                }
                // 过渡处理，如果有旧版登录用户，则设置icbuLoginId
                try {
                    // ICBU accounts without an icbuLoginId get their nick copied into it; this
                    // changes the history object itself.
                    if (AccountHelper.isIcbuAccount(accountHistory.getLongNick()) && StringUtils.isEmpty(accountHistory.getIcbuLoginId())) {
                        accountHistory.setIcbuLoginId(accountHistory.getNick());
                    }

                    // Only entries with both a non-blank mtop token and a non-blank sid are
                    // returned; an entry missing either is left out.
                    if (!StringUtils.isBlank(accountHistory.getMtopToken()) && !StringUtils.isBlank(accountHistory.getMtopSid())) {
                        resultList.add(accountHistory);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    ImLog.eLogin(sTag, e.getMessage());
                }
            }
        }
        ImLog.dLogin(sTag, "loadValidHisAccount:resultList.size is " + resultList.size());
        return resultList;
    }

}
