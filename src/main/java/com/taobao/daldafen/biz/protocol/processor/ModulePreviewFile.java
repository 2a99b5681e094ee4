/*
 * Handles previewFile by starting FileCenterGuide with the caller's user id, activity, fragment,
 * request id and arguments, with 0 as the last argument, then reporting success.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.bizbase.ui.filecenter.FileCenterGuide;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;

public class ModulePreviewFile implements ProtocolProcessor {
    public BizResult<Void> process(Protocol uiProtocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult();
        // saveFile and selectFiles make this same call with 12 and 3 in the last position; that
        // number is the only difference between the three processors.
        FileCenterGuide.start(protocolParams.metaData.userId, protocolParams.metaData.activity, protocolParams.metaData.fragment, protocolParams.metaData.requestId, protocolParams.args, 0);
        bizResult.setSuccess(true);
        return bizResult;
    }

    public String getTrackTarget() {
        return null;
    }
}
