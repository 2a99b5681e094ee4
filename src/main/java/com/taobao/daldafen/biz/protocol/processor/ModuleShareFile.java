/*
 * Opens the file center guide to share a file, passing the user id, the calling activity and
 * fragment, the request id and the raw arguments with the fixed value 8.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.bizbase.ui.filecenter.FileCenterGuide;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ModuleShareFile implements ProtocolProcessor {

    static {
        ReportUtil.by(-1875199068);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> ret = new BizResult<Void>();

        FileCenterGuide.start(params.metaData.userId, params.metaData.activity, params.metaData.fragment, params.metaData.requestId, params.args, 8);

        // Success is set without checking anything the guide does.
        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        // Returns null, so this processor supplies no track target.
        return null;
    }
}
