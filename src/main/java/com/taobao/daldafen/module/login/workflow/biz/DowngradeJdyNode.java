/*
 * Workflow node that, in downgrade mode, records the account named under un locally instead of
 * logging in again. execute checks the bundle, schedules saveToDB on Coordinator and reports
 * success at once, without waiting for the save. saveToDB reuses a stored account with that nick
 * or builds one from bundle values, then adds it or saves it as current depending on login_mode.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.NumberUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.task.Coordinator;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.login.workflow.core.node.AbstractBizNode;

/**
 * 降级模式下的JDY登录，重新创建账号
 *
 */
public class DowngradeJdyNode extends AbstractBizNode {

    private AccountManager accountManager = AccountManager.getInstance();

    @Override
    public void execute(final Context context, final Bundle globalBundle) {
        // A null bundle or a blank un fails the node before any save is scheduled.
        if (globalBundle == null) {
            setStatus(NodeState.Failure, null);
            return;
        }

        final String un = globalBundle.getString("un");
        if (StringUtils.isBlank(un)) {
            setStatus(NodeState.Failure, null);
            return;
        }
        // The save runs through Coordinator.execute with the second argument 30; the Success
        // status below does not wait for it to finish.
        Coordinator.execute(new Runnable() {
            @Override
            public void run() {
                saveToDB(context, globalBundle);
            }
        }, 30);

        setStatus(NodeState.Success, null);
    }

    public void saveToDB(Context context, Bundle bundle) {
        String un = bundle.getString("un");
        if(StringUtils.isBlank(un)){
            return;
        }
        Account account = accountManager.getAccountByNick(un);
        if (account == null) {
            account = new Account();
            account.setNick(un);
            String wwsite = bundle.getString("wwsite");
            // The long nick is wwsite followed by the nick when wwsite is set, otherwise the nick
            // with a cntaobao prefix, so nick abc with no wwsite gives cntaobaoabc.
            account.setLongNick(TextUtils.isEmpty(wwsite)?(TextUtils.isEmpty(un)?un:"cntaobao"+un):(wwsite+un));
            // Accounts built here get a negative id, the negated result of NumberUtils.bytesToInt
            // on the nick.
            account.setUserId(Long.valueOf(NumberUtils.bytesToInt(un) * -1));
            account.setLastLoginTime(TimeManager.getCorrectServerTime() / 1000);
            // alw defaults to true, which gives ONLINE, and false gives OFFLINE; rm defaults to
            // false.
            boolean autoLoginWW = bundle.getBoolean("alw", true);
            WWOnlineStatus WWStatus = autoLoginWW ? WWOnlineStatus.ONLINE
                    : WWOnlineStatus.OFFLINE;
            account.setAutoLoginWW(WWStatus.getCode());
            account.setRememberMe(bundle.getBoolean("rm", false));
        }
        int loginMode = bundle.getInt("login_mode", 0);
        // Mode 3 calls addAccount; any other mode, including a missing key read as 0, calls
        // saveAndSetCurrentAccount.
        if (3 == loginMode) {
            accountManager.addAccount(account);
        } else {
            accountManager.saveAndSetCurrentAccount(account);
        }
    }

}
