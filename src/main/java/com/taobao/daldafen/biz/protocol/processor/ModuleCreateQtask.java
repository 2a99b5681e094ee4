/*
 * Opens the task creation flow through QTaskProtocolProxy.openQTaskCreate with the application
 * context, the user id and the whole argument map. It returns success without waiting for the flow
 * to finish.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.qtask.QTaskProtocolProxy;

public class ModuleCreateQtask implements ProtocolProcessor {
    static {
        ReportUtil.by(1631618371);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult<Void>();
        // The application context is passed rather than the caller's activity or fragment, so this
        // does not depend on either being present.
        QTaskProtocolProxy.openQTaskCreate(AppContext.getInstance().getContext(),
                protocolParams.metaData.userId, protocolParams.args);
        bizResult.setSuccess(true);
        return bizResult;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
