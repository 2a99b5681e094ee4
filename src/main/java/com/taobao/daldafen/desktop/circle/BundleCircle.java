/*
 * When the app is created in the main process, adds a desktop tab backed by EducatorFragment under
 * the ROOT_HEADLINE module code. The tab's listener asks the hint service to refresh circles for
 * the foreground account. The bundle registers no services, does no lazy work, and is reached as
 * one shared instance through getInstance.
 */
package com.taobao.daldafen.desktop.circle;

import com.alibaba.icbu.alisupplier.api.desktop.DeskTopEvent;
import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.api.desktop.OnDesktopEventListener;
import com.alibaba.icbu.alisupplier.api.hint.IHintService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;

public class BundleCircle extends AbsBundle {
    @Override
    public void onAppCreate() {
        if(AppContext.getInstance().isMainProcess()) {
            // If no desktop service is found, no tab is registered and nothing is reported.
            IDesktopService deskTopService = ServiceManager.getInstance().getService(IDesktopService.class);
            if (deskTopService != null) {
                deskTopService.registerTab(ModuleCodeInfo.ROOT_HEADLINE.getCode(), EducatorFragment.class,
                        new OnDesktopEventListener() {
                            @Override
                            public void onDeskTopEvent(DeskTopEvent event) {
                                // The account long nick is read on every event, before the event
                                // type is checked.
                                String foreAccountLongNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
                                // Only events whose what field is 100 lead to a refresh; all
                                // others are ignored.
                                if (event.what == 100) {
                                    IHintService hintService = ServiceManager.getInstance().getService(IHintService.class);
                                    if (hintService != null) {
                                        // Builds the refresh event from the account nick alone,
                                        // with the other five arguments null and the flag false,
                                        // then posts it with false as the second argument.
                                        hintService.post(hintService.buildCirclesRefreshEvent(foreAccountLongNick,
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                false), false);
                                    }
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void registerServices() {

    }

    @Override
    public String getName() {
        return "circle";
    }

    @Override
    public void lazyInit(int loadType, Object extra) {

    }

    private BundleCircle() {
    }

    public static class Holder {
        static BundleCircle instance = new BundleCircle();
    }

    public static BundleCircle getInstance() {
        return Holder.instance;
    }
}
