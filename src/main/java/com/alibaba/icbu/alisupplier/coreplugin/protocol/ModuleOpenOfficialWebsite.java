/*
 * Handles its protocol by passing protocolParams and true to ProtocolUtils.openWebsite and
 * returning that result as is; getTrackTarget reports null.
 */
package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;

public class ModuleOpenOfficialWebsite implements ProtocolProcessor {
    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        return ProtocolUtils.openWebsite(protocolParams, true);
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
