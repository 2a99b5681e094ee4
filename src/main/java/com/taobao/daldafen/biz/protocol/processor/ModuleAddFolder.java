/*
 * Starts the file center guide with the caller's user id, activity, fragment, request id and args,
 * and reports success once it has been started.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.bizbase.ui.filecenter.FileCenterGuide;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ModuleAddFolder implements ProtocolProcessor {
    static {
        ReportUtil.by(-668873192);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<Void>();
        FileCenterGuide.start(params.metaData.userId, params.metaData.activity, params.metaData.fragment, params.metaData.requestId, params.args, 11);
        // Success is set right after start returns, without regard to what the user does in the
        // guide.
        result.setSuccess(true);
        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
