/*
 * Strategy that builds an embeddable fragment for a protocol and its parameters; ProtocolRegistry
 * keeps its implementations by class.
 */
package com.alibaba.icbu.alisupplier.protocol.processor;

import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;

public interface ProtocolFragmentProcessor {
    ProtocolEmbedFragment getProtocolFragment(Protocol protocol, ProtocolParams protocolParams);
}
