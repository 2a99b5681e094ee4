/*
 * Restores saved accounts at startup and reports how many came back. run asks the account manager
 * to recover accounts, and an exception leaves the list null. For each non-null account it opens
 * that user's shared preferences file in multi-process mode. It then sends a monitor event with
 * the count and the joined nicknames, and a debug log records the count.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.List;

public class AsyncRecoverAccountTask extends QnLauncherAsyncTask {

    public AsyncRecoverAccountTask() {
        super("RecoverAccountTask", 1);
    }

    /**
     * Joins the non-null long nicknames, each followed by an underscore, so a and b give "a_b_". A
     * null or empty list gives "Empty", and a list whose entries have no nicknames gives an empty
     * string.
     */
    private String getAccountIds(List<Account> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            return "Empty";
        }
        StringBuilder sb = new StringBuilder();
        for (Account account : accounts) {
            String longNick = (account != null ? account.getLongNick() : null);
            if (longNick != null) {
                sb.append(longNick).append("_");
            }
        }
        return sb.toString();
    }

    @Override
    public void run() {
        List<Account> accountList = null;
        try {
            accountList = AccountManager.getInstance().recoverAccounts();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int accountCount = accountList != null ? accountList.size() : -1;
        // The count is -1 for a null list and 0 for an empty one; both skip the preference loading
        // and the monitor event.
        if (accountCount > 0) {
            for (Account account : accountList) {
                if (account == null) {
                    continue;
                }
                AppContext.getInstance().getContext().getSharedPreferences(Utils.getSpName(account.getUserId().longValue()), Context.MODE_MULTI_PROCESS);
            }
            ImUtils.monitorUT("RecoverAccountListCountMonitor", new TrackMap("count", String.valueOf(accountCount)).addMap("accounts",getAccountIds(accountList)));
        }
        if (ImLog.debug()) {
            ImLog.dLogin("AsyncRecoverAccountTask", "accountList=" + accountCount);
        }
    }
}
