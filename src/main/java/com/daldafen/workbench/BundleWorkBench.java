/*
 * Plugs the workbench module into the host app. When the app is created in the main process, it
 * registers the home and tools fragments as desktop tabs under their root module codes.
 * registerServices binds the workbench service interface to its implementation class. One shared
 * instance is reached through getInstance.
 */
package com.daldafen.workbench;

import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.api.workbentch.IWorkBenchService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.daldafen.workbench.business.ToolsFragment;
import com.daldafen.workbench.business.home.HomeBaseFragment;
import com.daldafen.workbench.service.WorkbentchServiceImpl;

public class BundleWorkBench extends AbsBundle {

    @Override
    public void onAppCreate() {
        // Other processes skip tab registration entirely. The desktop service is looked up once
        // and null-checked before each tab is added.
        if (AppContext.getInstance().isMainProcess()) {
            final IDesktopService desktopService = ServiceManager.getInstance().getService(IDesktopService.class);
            if (null != desktopService) {
                desktopService.registerTab(ModuleCodeInfo.ROOT_HOME.getCode(), HomeBaseFragment.class, null);
            }
            if (null != desktopService) {
                desktopService.registerTab(ModuleCodeInfo.ROOT_TOOL.getCode(), ToolsFragment.class, null);
            }
        }
    }

    private BundleWorkBench() {
    }

    /**
     * The nested Holder class is initialized on the first call. JVM class initialization makes
     * that creation happen once, even under concurrent calls.
     */
    public static BundleWorkBench getInstance() {
        return Holder.instance;
    }

    @Override
    public String getName() {
        return "workbench";
    }

    @Override
    public void lazyInit(int delay, Object data) {

    }

    @Override
    public void registerServices() {
        ServiceManager.getInstance().register(IWorkBenchService.class, WorkbentchServiceImpl.class);
    }

    public static class Holder {
        static BundleWorkBench instance = new BundleWorkBench();
    }
}
