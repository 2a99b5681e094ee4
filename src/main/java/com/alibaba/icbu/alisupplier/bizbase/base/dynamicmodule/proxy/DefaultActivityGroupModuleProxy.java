/*
 * Group proxy tied to an Activity: hiding the group finishes that activity. The item hooks are
 * empty, so showing or hiding items relies only on the per-child calls that AbsGroupModuleProxy
 * makes before them.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy;

import android.app.Activity;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;

import java.util.List;

/**
 * 默认实现
 */
public class DefaultActivityGroupModuleProxy extends AbsGroupModuleProxy {

	private Activity activity;

	public DefaultActivityGroupModuleProxy(ModuleCodeInfo moduleCodeInfo,
                                           Activity activity) {
		super(moduleCodeInfo);
		this.activity = activity;
	}

	@Override
    public boolean doHide() {
		// Returns true whether or not an activity is held, and the base hide stores that value in
		// isShow.
		if (null != activity) {
			activity.finish();
			return true;
		}
        return true;
    }

    @Override
    public void doAddItemModule(List<ModuleCodeInfo> itemCodes) {

    }

    @Override
    public void doHideItemModule(List<AbsItemModuleProxy> mobuleProxys) {

    }

    @Override
    public void doShowItemModule(List<AbsItemModuleProxy> mobuleProxys) {

    }
}
