/*
 * Registers the desktop service implementation with the service manager, but only in the main
 * process, and gives access to one shared instance of this bundle.
 */
package com.taobao.daldafen.desktop;

import com.alibaba.icbu.alisupplier.api.desktop.IDesktopService;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.taobao.daldafen.desktop.server.DesktopServiceImpl;

public class BundleDeskTop extends AbsBundle {

	@Override
	public void registerServices() {
		if(AppContext.getInstance().isMainProcess()) {
			ServiceManager.getInstance().register(IDesktopService.class, DesktopServiceImpl.class);
		}
	}

	@Override
	public String getName() {
		return "desktop";
	}

	@Override
	public void onAppCreate() {
	}

	@Override
	public void lazyInit(int loadType, Object extra) {
	}

	private BundleDeskTop() {
	}

	public static class Holder {
		/**
		 * Created the first time Holder is used, that is on the first getInstance call; the
		 * private constructor keeps this the only instance.
		 */
		static BundleDeskTop instance = new BundleDeskTop();
	}

	public static BundleDeskTop getInstance() {
		return Holder.instance;
	}

}
