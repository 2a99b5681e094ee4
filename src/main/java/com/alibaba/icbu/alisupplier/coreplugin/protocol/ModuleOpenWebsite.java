/*
 * Opens a website or message page for a protocol request by delegating to
 * ProtocolUtils.openWebsite with checkSantao false, so the H5 page never gets that flag; it
 * reports no tracking target.
 */
package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;

public class ModuleOpenWebsite implements ProtocolProcessor {

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams extraParams) {
        return ProtocolUtils.openWebsite(extraParams, false);
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
