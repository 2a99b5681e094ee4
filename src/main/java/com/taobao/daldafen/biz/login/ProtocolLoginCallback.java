/*
 * A login callback that initialises the protocol repository with the account on a first login,
 * skips it for a back account, and does nothing on either logout event.
 */
package com.taobao.daldafen.biz.login;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.protocol.model.repository.ProtocolRepository;

public class ProtocolLoginCallback implements LoginJdyCallback {
    @Override
    public void onPostLogin(IAccount account, boolean isBackAcc) {
        if (!isBackAcc) {
            ProtocolRepository.getInstance().init(account);
        }
    }

    @Override
    public void onPreLogout(IAccount account, boolean isBackAcc) {

    }

    @Override
    public void onPostLogoutAll() {

    }
}
