/*
 * Handles screenShot by packing a fixed source value and the caller's request id into a Bundle and
 * having ProtocolProcessorFactory broadcast it. Success is reported as soon as the broadcast has
 * been sent.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;

public class ModuleScreenShot implements ProtocolProcessor {
    public BizResult<Void> process(Protocol uiProtocol, ProtocolParams protocolParams) {
        BizResult<Void> result = new BizResult();
        handleScreenShot(protocolParams.metaData.requestId);
        result.setSuccess(true);
        return result;
    }

    public String getTrackTarget() {
        return null;
    }

    private void handleScreenShot(Integer requestId) {
        Bundle bundle = new Bundle();
        bundle.putInt("sc_from", 12);
        // putInt unboxes requestId, so a null request id throws NullPointerException here.
        bundle.putInt("sc_request_id", requestId);
        ProtocolProcessorFactory.getInstance().screenShot(bundle);
    }
}
