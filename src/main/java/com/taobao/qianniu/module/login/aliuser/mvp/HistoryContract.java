/*
 * Pairs the history-login screen's view callbacks with the model that loads history accounts, logs
 * in with one, and reads or removes entries of the login-input history; model results are handed
 * to the matching IView method.
 */
package com.taobao.qianniu.module.login.aliuser.mvp;

import com.ali.user.mobile.rpc.HistoryAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountHistory;
import com.taobao.qianniu.module.login.aliuser.mvp.model.bean.HistoryLoginAccountBean;

import java.util.List;

public class HistoryContract {
    public interface IView {
        void getHistoryAccount(boolean fromCache, List<AccountHistory> accountHistories);

        void loginHistory(HistoryLoginAccountBean historyLoginAccountBean);

        void getHistoryInput(List<HistoryAccount> inputAccounts);
    }


    public interface IModel {
      List<AccountHistory> getHistoryAccounts(boolean goHome, boolean isUserAction);

        List<AccountHistory> getHistoryAccountsFromCache(boolean goHome);

        boolean deleteAccount(AccountHistory accountHistory);


        HistoryLoginAccountBean historyAccountLogin(AccountHistory accountHistory);

        /**
         * In HistoryLoginModel, a maxCount of zero or less returns every distinct entry.
         */
        List<HistoryAccount> loadInputHistory(int maxCount, int accountType);


        void deleteAccountInputHistory(long userId, int accountType);


    }
}
