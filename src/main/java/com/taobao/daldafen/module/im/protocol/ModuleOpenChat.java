/*
 * A deprecated protocol processor whose two methods only return null. getTrackTarget yields no
 * track target and process yields no BizResult, so a caller receives null from either one.
 */
package com.taobao.daldafen.module.im.protocol;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;

@Deprecated
public class ModuleOpenChat implements ProtocolProcessor {

    @Override
    public String getTrackTarget() {
        return null;
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        return null;
    }
}
