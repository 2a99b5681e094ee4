/*
 * Exposes the current account to Weex script: getUserInfo returns isLogin=true plus userId and
 * nick when an account exists, or an empty object when none does.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class QNUserInfoPlugin extends WXModule {

    /**
     * The account service is fetched once when the module is created and reused for every call.
     */
    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    @JSMethod(uiThread = false)
    public void getUserInfo(JSCallback warnCallback) {
        JSONObject object = new JSONObject();
        IAccount iAccount = accountManager.getCurrentAccount();
        // With no current account the object stays empty, with no isLogin key at all, so script
        // must treat a missing key as logged out.
        if (iAccount != null) {
            object.put("isLogin", true);
            JSONObject info = new JSONObject();
            info.put("userId", iAccount.getUserId());
            info.put("nick", iAccount.getNick());
            object.put("info", info);
        }

        warnCallback.invoke(object);
    }
}
