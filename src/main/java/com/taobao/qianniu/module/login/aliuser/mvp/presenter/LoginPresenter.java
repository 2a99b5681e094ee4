package com.taobao.qianniu.module.login.aliuser.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qianniu.module.login.aliuser.mvp.HistoryContract;
import com.taobao.qianniu.module.login.aliuser.mvp.model.HistoryLoginModel;
import com.taobao.qianniu.module.login.aliuser.mvp.model.bean.HistoryLoginAccountBean;

import java.util.List;

/**
 * Presenter of the history-account login: model calls run on a worker thread grouped under this
 * presenter's unique id (so the view can cancel them), and the results are handed to the view on
 * the main thread.
 */
public class LoginPresenter {
    private final HistoryContract.IView view;
    private final HistoryContract.IModel model = new HistoryLoginModel();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String uniqueId = "LoginPresenter-" + UUidUtils.getUUID();

    public LoginPresenter(HistoryContract.IView view) {
        this.view = view;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Queries the saved accounts and hands them to the view, with the given flag passed through.
     */
    public void getHistoryAccounts(final boolean isUserAction, final boolean containsOaAccount) {
        ThreadManager.getInstance().submitTask(uniqueId, true, true, new Runnable() {
            @Override
            public void run() {
                final List<AccountHistory> accounts = model.getHistoryAccounts(false, isUserAction);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.getHistoryAccount(containsOaAccount, accounts);
                    }
                });
            }
        });
    }

    /**
     * The cached saved accounts, read on the calling thread.
     */
    public List<AccountHistory> getHistoryAccountsFromCache(boolean containsOaAccount) {
        return model.getHistoryAccountsFromCache(false);
    }

    /**
     * Forgets the account's auto-login and reloads the list into the view.
     */
    public void deleteAccount(final AccountHistory account, final boolean containsOaAccount) {
        ThreadManager.getInstance().submitTask(uniqueId, true, true, new Runnable() {
            @Override
            public void run() {
                model.deleteAccount(account);
                final List<AccountHistory> accounts = model.getHistoryAccounts(false, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.getHistoryAccount(containsOaAccount, accounts);
                    }
                });
            }
        });
    }

    public void historyAccountLogin(final AccountHistory account) {
        ThreadManager.getInstance().submitTask(uniqueId, true, true, new Runnable() {
            @Override
            public void run() {
                HistoryLoginAccountBean result;
                try {
                    result = model.historyAccountLogin(account);
                } catch (Exception e) {
                    result = new HistoryLoginAccountBean();
                    result.success = false;
                    result.message = e.getMessage();
                }
                final HistoryLoginAccountBean bean = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.loginHistory(bean);
                    }
                });
            }
        });
    }
}
