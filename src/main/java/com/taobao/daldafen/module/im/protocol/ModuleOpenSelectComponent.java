/*
 * Opens the enterprise contact picker for a result. It forwards the types, title and
 * multiSelection arguments as raw strings, together with the caller's activity, fragment and
 * request ID. No argument is checked, so a missing key reaches the picker as null, and success is
 * reported once the launch call returns.
 */
package com.taobao.daldafen.module.im.protocol;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.ui.enterprise.EContactActivity;

public class ModuleOpenSelectComponent implements ProtocolProcessor{
    static {
        ReportUtil.by(987482889);
        ReportUtil.by(1298539372);
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        String types = params.args.get("types");
        String title = params.args.get("title");
        String multiSelection = params.args.get("multiSelection");

        EContactActivity.startForResult(params.metaData.activity, params.metaData.fragment, types, title, multiSelection, params.metaData.requestId);
        result.setSuccess(true);
        return result;
    }
}
