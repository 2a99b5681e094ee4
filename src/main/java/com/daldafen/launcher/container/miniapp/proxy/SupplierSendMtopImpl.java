/*
 * Adjusts the runtime's request sender. It maps each environment to a gateway host, and before
 * every async request it registers the foreground account's session with MtopWrapper, then
 * delegates to the superclass.
 */
package com.daldafen.launcher.container.miniapp.proxy;

import com.alibaba.ariver.kernel.common.mtop.IMtopProxy;
import com.alibaba.ariver.kernel.common.mtop.SendMtopParams;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.triver.inside.impl.SendMtopProxyImpl;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class SupplierSendMtopImpl extends SendMtopProxyImpl {

    static {
        ReportUtil.by(-856970505);
    }

    @Override
    protected String getDomain(EnvModeEnum envCode, Mtop mtop) {
        // Any environment other than the three listed yields an empty domain.
        switch (envCode) {
            case ONLINE:
                return "acs.m.alibaba.com";
            //预发
            case PREPARE:
                return "acs.wapa.taobao.com";
            //日常环境
            case TEST:
                return "acs.waptest.taobao.com";
            default:
                return "";
        }
    }

    @Override
    public void requestAsync(SendMtopParams params, IMtopProxy.Callback callback) {
        IAccount context = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        // With no foreground account, the request still goes out without a session being
        // registered.
        if (context != null) {
            MtopWrapper.registerSessionInfo(context.getMtopSid(), context);
        }


        super.requestAsync(params, callback);
    }
}
