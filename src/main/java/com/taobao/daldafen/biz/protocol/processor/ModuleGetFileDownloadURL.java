/*
 * Passes the request's user id, host activity or fragment, request id and arguments unchanged to
 * FileCenterGuide.start, with the constant 10 as the final argument.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.bizbase.ui.filecenter.FileCenterGuide;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ModuleGetFileDownloadURL implements ProtocolProcessor {

    static {
        ReportUtil.by(316970732);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        FileCenterGuide.start(
                params.metaData.userId
                , params.metaData.activity
                , params.metaData.fragment
                , params.metaData.requestId
                , params.args
                , 10);

        // Success is set unconditionally, right after the call returns; this processor itself
        // produces and posts no result data.
        result.setSuccess(true);

        return result;
    }


    @Override
    public String getTrackTarget() {
        return null;
    }
}
