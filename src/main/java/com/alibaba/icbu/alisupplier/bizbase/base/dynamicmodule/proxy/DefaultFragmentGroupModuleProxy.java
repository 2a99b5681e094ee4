/*
 * Group proxy that holds a Fragment. All of its hooks are empty, and doHide reports true without
 * acting on the fragment. Only the base class's per-child show and hide calls and its isShow
 * bookkeeping have any effect.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;

import java.util.List;

/**
 * 默认实现
 */
public class DefaultFragmentGroupModuleProxy extends AbsGroupModuleProxy {

	private Fragment fragment;

	public DefaultFragmentGroupModuleProxy(ModuleCodeInfo moduleCodeInfo,
                                           Fragment fragment) {
		super(moduleCodeInfo);
		this.fragment = fragment;
	}

	@Override
    public void doAddItemModule(List<ModuleCodeInfo> itemCodes) {

	}

	@Override
    public boolean doHide() {
        // The base hide stores this true in isShow.
        return true;
    }

    @Override
    public void doHideItemModule(List<AbsItemModuleProxy> childModuleProxys) {

	}

	@Override
    public void doShowItemModule(List<AbsItemModuleProxy> childModuleProxys) {

	}
}
