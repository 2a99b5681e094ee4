/*
 * Handles selectFiles by starting FileCenterGuide with the caller's user id, activity, fragment,
 * request id and arguments, with 3 as the last argument, then reporting success.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.bizbase.ui.filecenter.FileCenterGuide;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;

public class ModuleSelectFiles implements ProtocolProcessor {
    public BizResult<Void> process(Protocol uiProtocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult();
        // previewFile passes 0 and saveFile passes 12 here; otherwise the three processors are
        // identical.
        FileCenterGuide.start(protocolParams.metaData.userId, protocolParams.metaData.activity, protocolParams.metaData.fragment, protocolParams.metaData.requestId, protocolParams.args, 3);
        bizResult.setSuccess(true);
        return bizResult;
    }

    public String getTrackTarget() {
        return null;
    }
}
