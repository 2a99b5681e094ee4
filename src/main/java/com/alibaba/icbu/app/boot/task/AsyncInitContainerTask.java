/*
 * Launcher task that registers hybrid container module plugins under string names, adds three
 * routers, and then initializes the container with the application context from the core API.
 * Modules and routers are registered before ContainerInit.init, so they are already in place when
 * init runs.
 */
package com.alibaba.icbu.app.boot.task;

import com.alibaba.icbu.alisupplier.alivepush.export.AlivePushPlugin;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.app.seller.poplayer.PopLayerRouter;
import com.alibaba.icbu.app.seller.weexmodule.LivePushPlugin;
import com.alibaba.icbu.app.seller.weexmodule.LukeH5ModulePlugin;
import com.alibaba.intl.android.container.ContainerInit;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.container.init.ContainerModules;
import com.taobao.daldafen.launcher.container.h5.HybridRouter;
import com.daldafen.launcher.container.modules.LocalInfoModulePlugin;
import com.taobao.daldafen.launcher.container.modules.OcrModulePlugin;
import com.taobao.daldafen.launcher.container.modules.SaveImageToGallaryModulePlugin;
import com.taobao.daldafen.launcher.container.tab.SupplierTabRouter;

public class AsyncInitContainerTask extends QnLauncherAsyncTask {

    public AsyncInitContainerTask() {
        super("AsyncInitContainerTask", 1);
    }

    @Override
    public void run() {
        // Each string name maps to a plugin class. The class itself is registered, not an instance
        // of it.
        ContainerModules.registerModules("locale",
                LocalInfoModulePlugin.class);
        ContainerModules.registerModules("ocr",
                OcrModulePlugin.class);
        ContainerModules.registerModules("photo",
            SaveImageToGallaryModulePlugin.class);
        ContainerModules.registerModules("live", AlivePushPlugin.class);
        ContainerModules.registerModules("taopaiH5", LukeH5ModulePlugin.class);
        ContainerModules.registerModules("livePush", LivePushPlugin.class);

        // HybridRouter is inserted at index 1 of the router list, while the other two are appended
        // at the end. Its position is therefore fixed relative to routers already present, whereas
        // the appended ones depend on registration order.
        ContainerRouter.getsInstance().addRouterByIndex(1, new HybridRouter());
        ContainerRouter.getsInstance().addRouter(new SupplierTabRouter());
        ContainerRouter.getsInstance().addRouter(new PopLayerRouter());

        ContainerInit.init(CoreApiImpl.getInstance().getAppContextImpl().getContext());
    }
}
