/*
 * Opens MyWorkbenchActivity from the application context for the requesting user, passing true as
 * the second argument to start.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.setting.MyWorkbenchActivity;

public class ModuleOpenDomainSetting implements ProtocolProcessor {

    static {
        ReportUtil.by(2003439467);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        MyWorkbenchActivity.start(AppContext.getInstance().getContext(), true, params.metaData.userId);
        // Success is reported without checking the outcome; the request arguments and host
        // activity are not used.
        result.setSuccess(true);
        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

}
