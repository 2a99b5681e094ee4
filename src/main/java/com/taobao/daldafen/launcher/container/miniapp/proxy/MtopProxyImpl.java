/*
 * Supplies Mtop instances to Triver: the default instance comes from the app's MtopWrapper, and
 * named lookups return nothing.
 */
package com.taobao.daldafen.launcher.container.miniapp.proxy;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.triver.inside.impl.IMultiMtopProxy;

import mtopsdk.mtop.intf.Mtop;

public class MtopProxyImpl implements IMultiMtopProxy {
    @Override
    public Mtop getTBMtopInstance() {
        // TTID and version name are read from ConfigManager on each call and passed to
        // MtopWrapper.init.
        String ttid = ConfigManager.getInstance().getString("APP_TTID");
        String appVersion = ConfigManager.getInstance().getString("VERSION_NAME");

        return MtopWrapper.init(ttid, CoreApiImpl.getInstance().getContext(), appVersion);
    }

    @Override
    public Mtop getMtopInstance(String s) {
        return null;
    }
}
