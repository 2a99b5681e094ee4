/*
 * Keeps login listeners in two lists, one marked synchronous and one asynchronous, and fills them
 * with one of two fixed sets. Copy-on-write lists let other code iterate them while entries are
 * added without a concurrent-modification error. Each init method returns early only when both
 * lists already have entries.
 */
package com.taobao.daldafen.biz.login;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.taobao.daldafen.biz.cache.CacheLoginCallback;
import com.taobao.daldafen.common.notification.NotificationMonitorMC;
import com.taobao.daldafen.controller.setting.UserSettingsController;
import com.taobao.daldafen.hint.HintManager;
import com.taobao.daldafen.mc.adapter.base.LoginCallbackAdapterMN;
import com.taobao.daldafen.mc.adapter.base.notification.NotificationAdapterMN;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginCallbacks {
    /**
     * 异步登录
     */
    List<LoginJdyCallback> asyncCallbackList = new CopyOnWriteArrayList<LoginJdyCallback>();
    /**
     * 同步登录
     */
    List<LoginJdyCallback> syncCallbackList = new CopyOnWriteArrayList<LoginJdyCallback>();


    public void initForMC() {
        // It returns early only when both lists have entries; otherwise it appends without
        // clearing, on top of anything already there.
        if (!syncCallbackList.isEmpty() && !asyncCallbackList.isEmpty()) {
            return;
        }
        syncCallbackList.add(HintManager.getInstance());
        syncCallbackList.add(new FileStoreManager());
        asyncCallbackList.add(NotificationMonitorMC.getInstance());
    }

    public void initForMain() {
        if (!syncCallbackList.isEmpty() && !asyncCallbackList.isEmpty()) {
            return;
        }
        // Unlike initForMC, this clears both lists first, so an earlier partial fill is replaced
        // rather than added to.
        asyncCallbackList.clear();
        syncCallbackList.clear();
        asyncCallbackList.add(LoginByImPassManager.getInstance());
        asyncCallbackList.add(RemoteConfigManager.getInstance());
        asyncCallbackList.add(NotificationAdapterMN.getInstance());
        asyncCallbackList.add(new ProtocolLoginCallback());
        asyncCallbackList.add(new LoginCallbackAdapterMN());
        asyncCallbackList.add(new UserSettingsController());
        // The synchronous set holds FileStoreManager and HintManager, in the reverse order of
        // initForMC, plus CacheLoginCallback.
        syncCallbackList.add(new FileStoreManager());
        syncCallbackList.add(HintManager.getInstance());
        syncCallbackList.add(new CacheLoginCallback());
    }
}
