/*
 * Holds the ordered list of handlers for an account switch. It is built on the first getCallbacks
 * call, and later calls return that same list.
 */
package com.taobao.daldafen.login;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid.HybridAppResourceManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.login.FileStoreManager;
import com.taobao.daldafen.biz.login.LoginByImPassManager;
import com.taobao.daldafen.biz.security.SecurityAuthCallback;
import com.taobao.daldafen.mc.adapter.base.notification.NotificationAdapterMN;

import java.util.ArrayList;
import java.util.List;

public class SwitchAccountManager {

    private List<ISwitchAccountCallback> callbacks = new ArrayList<>();

    static {
        ReportUtil.by(-266979289);
    }

    public List<ISwitchAccountCallback> getCallbacks() {
        // The list fills only while it is empty, so entries are added once per manager in this
        // insertion order. Five entries are shared singletons, while FileStoreManager and
        // SecurityAuthCallback are fresh instances.
        if(callbacks.isEmpty()){

            callbacks.add(new FileStoreManager());
            // 安全Token管理
            callbacks.add(new SecurityAuthCallback());
            //HybridApp
            callbacks.add(HybridAppResourceManager.getInstance());

            callbacks.add(LoginByImPassManager.getInstance());
            callbacks.add(PluginManager.getInstance());
            //Remoteconfig，每次换身份都检查一次线上最新的config配置
            callbacks.add(RemoteConfigManager.getInstance());
            callbacks.add(NotificationAdapterMN.getInstance());
        }

        // The live field is returned, so changes a caller makes persist in this manager.
        return callbacks;
    }
}
