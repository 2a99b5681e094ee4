/*
 * Strategy that handles a protocol with its parameters and returns a BizResult; ProtocolRegistry
 * looks up its implementations by class.
 */
package com.alibaba.icbu.alisupplier.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;

public interface ProtocolProcessor {
    BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams);
    String getTrackTarget();
}
