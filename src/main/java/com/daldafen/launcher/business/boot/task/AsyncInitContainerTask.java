/*
 * Async startup task that wires the container framework: it registers a locale module, adds
 * Miniapp and QAP container managers with their routers plus a hybrid router, and only then calls
 * ContainerInit.init.
 */
package com.daldafen.launcher.business.boot.task;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.intl.android.container.ContainerInit;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.container.init.ContainerModules;
import com.taobao.daldafen.launcher.container.h5.HybridRouter;
import com.daldafen.launcher.container.miniapp.MiniappContinerManager;
import com.daldafen.launcher.container.miniapp.MiniappRouter;
import com.daldafen.launcher.container.modules.LocalInfoModulePlugin;
import com.daldafen.launcher.container.qap.QapContainerManager;
import com.taobao.daldafen.launcher.container.qap.QapRouter;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AsyncInitContainerTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(-2057813937);
    }

    public AsyncInitContainerTask() {
        super("AsyncInitContainerTask", 1);
    }

    @Override
    public void run() {
        // The module class, not an instance, is registered under the name locale.
        ContainerModules.registerModules("locale", LocalInfoModulePlugin.class);
        ContainerInit.addContainer(MiniappContinerManager.class);
        ContainerRouter.getsInstance().addRouter(new MiniappRouter());
        ContainerInit.addContainer(QapContainerManager.class);
        ContainerRouter.getsInstance().addRouter(new QapRouter());
        // The hybrid router is added without a matching container manager class, unlike Miniapp
        // and QAP.
        ContainerRouter.getsInstance().addRouter(new HybridRouter());
        // The context comes from CoreApiImpl's app context rather than AppContext, and init
        // follows every registration above.
        ContainerInit.init(CoreApiImpl.getInstance().getAppContextImpl().getContext());
    }
}
