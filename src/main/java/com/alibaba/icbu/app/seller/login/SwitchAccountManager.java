/*
 * Builds the ordered list of ISwitchAccountCallback instances that receive account-switch
 * notifications. The list is created on the first call and the same mutable list is returned
 * afterwards.
 */
package com.alibaba.icbu.app.seller.login;

import com.alibaba.icbu.alisupplier.config.remote.RemoteConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.core.ISwitchAccountCallback;
import com.taobao.daldafen.biz.login.FileStoreManager;
import com.taobao.daldafen.biz.login.LoginByImPassManager;
import com.taobao.daldafen.mc.adapter.base.notification.NotificationAdapterMN;

import java.util.ArrayList;
import java.util.List;

public class SwitchAccountManager {
    private List<ISwitchAccountCallback> switchCallbacks = new ArrayList<>();

    public List<ISwitchAccountCallback> getSwitchAccountCallbacks() {
        // Filling only an empty list keeps repeat calls from adding duplicates. If a caller clears
        // the returned list, the next call refills it with fresh FileStoreManager and
        // HybridRefreshAccountCallback objects.
        if (switchCallbacks.isEmpty()) {
            switchCallbacks.add(new FileStoreManager());
            switchCallbacks.add(LoginByImPassManager.getInstance());
            switchCallbacks.add(RemoteConfigManager.getInstance());
            switchCallbacks.add(NotificationAdapterMN.getInstance());
            switchCallbacks.add(new HybridRefreshAccountCallback());
        }
        return switchCallbacks;
    }
}
