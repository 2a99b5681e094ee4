/*
 * Delegates to QTaskProtocolProxy.openQTaskList with the application context, the user id and the
 * unmodified args map, then reports success without checking any outcome.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.qtask.QTaskProtocolProxy;

/**
 * 打开QTask任务列表，参数原样交给QTaskProtocolProxy
 */
public class ModuleOpenQtaskList implements ProtocolProcessor {
    static {
        ReportUtil.by(-1213167309);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<Void>();
        QTaskProtocolProxy.openQTaskList(AppContext.getInstance().getContext(),protocolParams.metaData.userId,protocolParams.args);
        // Success is set as soon as the proxy call returns; nothing the proxy does is reflected in
        // this result.
        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
