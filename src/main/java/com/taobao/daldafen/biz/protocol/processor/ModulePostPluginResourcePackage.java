/*
 * Forwards a plugin resource package to PostPluginSourceFromProtocolActivity through its start
 * method, handing over the calling activity, the fragment and the raw arguments. Success is
 * reported as soon as the start call returns.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.ui.hybrid.PostPluginSourceFromProtocolActivity;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 传递插件资源包由native界面负责显示反馈和蒙层
 */
public class ModulePostPluginResourcePackage implements ProtocolProcessor {

    static {
        ReportUtil.by(1249610638);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> ret = new BizResult<Void>();
        // The arguments are passed through unchanged, and no key is read or checked here.
        PostPluginSourceFromProtocolActivity.start(params.metaData.activity, params.metaData.fragment, params.args);
        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        // Returns null, so this processor supplies no track target.
        return null;
    }
}
