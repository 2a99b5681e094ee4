/*
 * Adjusts Triver's Mtop sending: it picks a gateway host for each environment and attaches the
 * current account session before each async request.
 */
package com.taobao.daldafen.launcher.container.miniapp.proxy;

import com.alibaba.ariver.kernel.common.mtop.IMtopProxy;
import com.alibaba.ariver.kernel.common.mtop.SendMtopParams;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.triver.inside.impl.SendMtopProxyImpl;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class SupplierSendMtopImpl extends SendMtopProxyImpl {
    @Override
    protected String getDomain(EnvModeEnum envModeEnum, Mtop mtop) {
       // TEST, PREPARE and ONLINE each map to a host; any other value returns an empty string.
       switch (envModeEnum) {
           case TEST:
               return "acs.waptest.taobao.com";
           case PREPARE:
               return "acs.wapa.taobao.com";
           case ONLINE:
               return "acs.m.alibaba.com";
           default:
               break;
       }
       return "";
    }

    @Override
    public void requestAsync(SendMtopParams params, IMtopProxy.Callback callback) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (account != null) {
            MtopWrapper.registerSessionInfo(account.getMtopSid(),account);
        }
        super.requestAsync(params, callback);
    }
}
