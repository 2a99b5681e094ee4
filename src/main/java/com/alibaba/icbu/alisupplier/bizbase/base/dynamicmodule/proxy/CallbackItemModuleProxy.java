/*
 * Item module proxy that adds only fixed zero icon dimensions, leaving construction and all other
 * behavior to AbsItemModuleProxy.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy;

import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;

public class CallbackItemModuleProxy extends AbsItemModuleProxy {

    public CallbackItemModuleProxy(ModuleCodeInfo moduleCodeInfo, ModuleCodeInfo parentModuleCodeInfo, ModuleConfig config, View view) {
        super(moduleCodeInfo, parentModuleCodeInfo, config, view);
    }

    /**
     * Width and height are both zero, whatever view was given.
     */
    @Override
    public int getIconW() {
        return 0;
    }

    @Override
    public int getIconH() {
        return 0;
    }
}
