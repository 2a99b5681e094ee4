/*
 * Login lifecycle callback that ties the push message pipe to the account. After each login it
 * starts the agent and opens the pipe keyed by the account's long nick. Before logout it closes
 * that pipe.
 */
package com.taobao.daldafen.mc.adapter.rainbow.login;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.daldafen.mc.utils.MessagePushManagerMC;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.newrainbow.agent.RBAgent;

public class RBLoginCallBackMC implements LoginJdyCallback {

    private static final String TAG = "RBLoginCallBackMC";

    static {
        ReportUtil.by(-693676535);
        ReportUtil.by(-283843279);
    }

    @Override
    public void onPostLogin(IAccount account, boolean isBackground) {
        LogUtil.e("dev-login",account.getNick()+", 是否后台："+isBackground );

        LogUtil.d(TAG, "onPostLogin");
        // The agent is started before the pipe is opened; the logout path here only closes the
        // pipe and does not touch the agent.
        RBAgent.getInstance().start();
        MessagePushManagerMC.getInstance().openPipe(account.getLongNick());
    }

    @Override
    public void onPreLogout(IAccount account, boolean isBackground) {
        MessagePushManagerMC.getInstance().closePipe(account.getLongNick());
    }

    @Override
    public void onPostLogoutAll() {
        LogUtil.d(TAG, "onPostLogoutAll");
    }
}
