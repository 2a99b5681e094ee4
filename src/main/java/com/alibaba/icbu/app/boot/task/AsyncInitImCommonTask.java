/*
 * Launcher task that adds SupplierRouterBefore as a global before-hook on the Router and gives the
 * seller IM provider a FloatChatServiceImpl. It also registers two H5 plugins with the container,
 * under the names sellerProfile and imCommonKit.
 */
package com.alibaba.icbu.app.boot.task;

import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.app.boot.flutter.SupplierRouterBefore;
import com.alibaba.icbu.app.impl.FloatChatServiceImpl;
import com.alibaba.intl.android.container.init.ContainerModules;
import com.alibaba.mobileim.hybrid.SellerOpportunityGuideH5Plugin;
import com.alibaba.mobileim.hybrid.SellerProfileH5Plugin;
import com.taobao.daldafen.module.im.utils.SellerImBizProvider;

public class AsyncInitImCommonTask extends QnLauncherAsyncTask {

    public AsyncInitImCommonTask() {
        super("InitImCommon", 1);
    }

    @Override
    public void run() {
        Router.getInstance().addGolbalBefore(SupplierRouterBefore.class);
        // Each call to run installs a new FloatChatServiceImpl instance.
        SellerImBizProvider.getInstance().setFloatChatService(new FloatChatServiceImpl());

        ContainerModules.registerModules("sellerProfile",
                SellerProfileH5Plugin.class);
        ContainerModules.registerModules("imCommonKit",
                SellerOpportunityGuideH5Plugin.class);
    }
}
