/*
 * Opens the SharedPreferences file of every stored account at startup. Accounts come from
 * AccountManager. A failed query is logged and ends the task the same way an empty result does.
 */
package com.daldafen.launcher.business.boot.task;

import android.content.Context;
import android.util.Log;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.List;

public class AsyncRecoverAccountTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(1905399445);
    }

    public AsyncRecoverAccountTask() {
        super("RecoverAccountTask", 1);
    }

    @Override
    public void run() {
        Log.i("PerfTime", "RecoverAccountTask start run ");

        List<Account> accounts = null;
        // A failed query leaves accounts null, so the check below returns without touching any
        // preferences.
        try {
            accounts = AccountManager.getInstance().queryAllAccount();
        } catch (Exception e) {
            LogUtil.e(mName, e.getMessage(), e, new Object[0]);
        }

        // A null result and an empty list are handled the same way: the task ends with nothing
        // opened.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        for (Account account : accounts) {
            // Null entries in the list are skipped. Each remaining account gets a preferences file
            // named by Utils.getSpName from its user id.
            if (account != null) {
                // The returned SharedPreferences is not stored. The call's effect is to have the
                // framework open that file in MODE_MULTI_PROCESS.
                AppContext.getInstance().getContext().getSharedPreferences(Utils.getSpName(account.getUserId().longValue()),Context.MODE_MULTI_PROCESS);
            }
        }
    }
}
