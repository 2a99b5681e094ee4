/*
 * Handles the item-selection protocol by passing the caller's activity, fragment, request id, raw
 * args and user id to GoodsComponentActivity.start, then reporting success.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.goods.GoodsComponentActivity;

/**
 * 商品选择器
 */
public class ModuleOpenItemSelectModule implements ProtocolProcessor {
    static {
        // Runs once when the class is loaded, before any call to process.
        ReportUtil.by(-2015297956);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> result = new BizResult<Void>();
        // Success only shows that start returned; nothing the started screen produces is put into
        // this result.
        GoodsComponentActivity.start(protocolParams.metaData.activity, protocolParams.metaData.fragment, protocolParams.metaData.requestId, protocolParams.args, protocolParams.metaData.userId);
        result.setSuccess(true);
        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
