/*
 * Forwards each of the three LoginJdyCallback events to the message-center server as an "MCBasic"
 * op 4 request. The Bundle built by packageJdyLoginCB carries the long nick, a flag and an event
 * code (1, 2 or 3), which LoginCallbackAdapterMC.onJdyLoginCallback maps back to the matching
 * handler.
 */
package com.taobao.daldafen.mc.adapter.base;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.mc.MCChannelClientProxy;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.taobao.qianniu.mc.executor.MCBasicApiExecutor;

public class LoginCallbackAdapterMN implements LoginJdyCallback {

    /**
     * Event code 1; the account must be non-null because its long nick is read before sending.
     */
    @Override
    public void onPostLogin(IAccount account, boolean online) {
        RemoteApi remoteApi = new RemoteApi();
        remoteApi.setType("MCBasic");
        remoteApi.setApi(4);
        Bundle bundle = MCBasicApiExecutor.packageJdyLoginCB(account.getLongNick(), online, 1);
        remoteApi.setParams(bundle);
        MCChannelClientProxy.getInstance().invokeServerApi(remoteApi);
    }

    /**
     * Event code 2, carrying isJdyLogout in the flag slot.
     */
    @Override
    public void onPreLogout(IAccount account, boolean isJdyLogout) {
        RemoteApi remoteApi = new RemoteApi();
        remoteApi.setType("MCBasic");
        remoteApi.setApi(4);
        Bundle bundle = MCBasicApiExecutor.packageJdyLoginCB(account.getLongNick(), isJdyLogout, 2);
        remoteApi.setParams(bundle);
        MCChannelClientProxy.getInstance().invokeServerApi(remoteApi);
    }

    @Override
    public void onPostLogoutAll() {
        // Event code 3 sends a null nick and false, because the receiving side uses neither value
        // for this event.
        RemoteApi remoteApi = new RemoteApi();
        remoteApi.setType("MCBasic");
        remoteApi.setApi(4);
        Bundle bundle = MCBasicApiExecutor.packageJdyLoginCB(null, false, 3);
        remoteApi.setParams(bundle);
        MCChannelClientProxy.getInstance().invokeServerApi(remoteApi);
    }
}
