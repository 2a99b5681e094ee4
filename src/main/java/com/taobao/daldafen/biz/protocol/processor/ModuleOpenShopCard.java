/*
 * Opens the shop QR code screen through GetShopQRCodeActivity.start with the caller's activity,
 * fragment, request id and user id; args are never read.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.common.GetShopQRCodeActivity;

/**
 * 打开店铺名片
 * 参数：无
 */
public class ModuleOpenShopCard implements ProtocolProcessor {
    static {
        ReportUtil.by(-294966969);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<Void>();
        // Success only means start returned; the protocol takes no parameters, so any args sent
        // are ignored.
        GetShopQRCodeActivity.start(protocolParams.metaData.activity, protocolParams.metaData.fragment, protocolParams.metaData.requestId, protocolParams.metaData.userId);
        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
