/*
 * Supplies the network client for the mini-app runtime. getTBMtopInstance builds one through
 * MtopWrapper.init from two config values and the core context, while getMtopInstance returns null
 * for every business type.
 */
package com.daldafen.launcher.container.miniapp.proxy;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.triver.inside.impl.IMultiMtopProxy;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.intf.Mtop;

public class MtopProxyImpl implements IMultiMtopProxy {

    static {
        ReportUtil.by(1454787019);
        ReportUtil.by(1602429092);
    }

    @Override
    public Mtop getTBMtopInstance() {
        // Both config values are read again on each call, and whatever init returns is handed back
        // as it is.
        String mAppTtid = ConfigManager.getInstance().getString("APP_TTID");
        String versionName = ConfigManager.getInstance().getString("VERSION_NAME");
        return MtopWrapper.init(mAppTtid, CoreApiImpl.getInstance().getContext(), versionName);
    }

    @Override
    public Mtop getMtopInstance(String bizType) {
        return null;
    }
}
