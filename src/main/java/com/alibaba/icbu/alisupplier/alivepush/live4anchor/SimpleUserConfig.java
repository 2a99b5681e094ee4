/*
 * Builds a UserInfo from a settable user id and the nick read from the current account.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor;

import com.alibaba.icbu.alisupplier.alivepush.tblive_push.common.IUserConfig;
import com.alibaba.icbu.alisupplier.alivepush.tblive_push.common.UserInfo;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;

public class SimpleUserConfig implements IUserConfig {
    private String userId;
    public SimpleUserConfig(String userId) {
        this.userId = userId;
    }


    @Override
    public UserInfo getUserInfo() {
        // Each call makes a new UserInfo and fetches the nick again, so a setUserId call or an
        // account change shows on the next call.
        UserInfo result = new UserInfo();
        result.mUserId = userId;
        result.mUserNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountNick();
        return result;
    }

    public void setUserId(String id) {
        this.userId = id;
    }
}
