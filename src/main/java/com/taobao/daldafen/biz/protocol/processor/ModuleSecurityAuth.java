/*
 * Handles securityAuth exactly as addAccount does: the api name, request id and arguments go to
 * ProtocolService.start, and success is reported at once.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.daldafen.service.ProtocolService;

public class ModuleSecurityAuth implements ProtocolProcessor {
    public BizResult<Void> process(Protocol uiProtocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult();
        ProtocolService.start(protocolParams.api, protocolParams.metaData.requestId, protocolParams.args);
        // The result only says the request was handed to ProtocolService; start's own outcome is
        // not reflected here.
        bizResult.setSuccess(true);
        return bizResult;
    }

    public String getTrackTarget() {
        return null;
    }
}
