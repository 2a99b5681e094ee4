/*
 * Opens ChangePriceMainActivity with the caller's activity and fragment, the "tid" argument, the
 * request id and the user id. It returns success at once, without waiting for anything the screen
 * does.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.common.ChangePriceMainActivity;

public class ModuleChangePrice implements ProtocolProcessor {
    static {
        ReportUtil.by(469745378);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult<Void>();
        String tid = protocolParams.args.get("tid");
        // A missing "tid" arrives as null and is passed on unchanged.
        ChangePriceMainActivity.start(protocolParams.metaData.activity, protocolParams.metaData.fragment, tid, protocolParams.metaData.requestId, protocolParams.metaData.userId);
        bizResult.setSuccess(true);
        return bizResult;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
