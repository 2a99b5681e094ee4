/*
 * Handles native plugin calls by API name. Only "taopaiBundle" is recognised, and it opens a web
 * page for the current foreground account through Nav; any other name returns false as not
 * handled.
 */
package com.taobao.daldafen.biz.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginCallerBuilder;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.nav.Nav;

public class NativePluginAdapter implements PluginCallerBuilder.INativePluginCaller {
    /**
     * Returns true only when apiName is "taopaiBundle" and a foreground account exists.
     */
    public boolean call(String apiName, JSONObject pageParams) {
        if (apiName.equals("taopaiBundle")) {
            return plugin_biz_open_taopai_bundle();
        }
        return false;
    }

    private boolean plugin_biz_open_taopai_bundle() {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        // Without a foreground account there is no user id to put into the page address, so the
        // call logs and reports not handled.
        if (account == null) {
            LogUtil.e("TPLoginAdapter", "get no account!");
            return false;
        }
        // The account's user id and long nick are appended as the userId and longNick query
        // parameters.
        Nav.from(AppContext.getInstance().getContext()).toUri("http://h5.m.taobao.com/taopai/home.html?userId="
                + account.getUserId() + "&longNick=" + account.getLongNick());
        return true;
    }
}
