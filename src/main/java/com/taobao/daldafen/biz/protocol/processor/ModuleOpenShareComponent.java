/*
 * Starts ShareMainActivityNew with the caller's activity, fragment, raw args, request id and user
 * id. It also passes the long nick looked up for that user from AccountManager, then reports
 * success.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.ui.sharemsg.ShareMainActivityNew;

/**
 * 消息分享组件
 */
public class ModuleOpenShareComponent implements ProtocolProcessor {
    static {
        ReportUtil.by(-147569345);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<Void>();
        // The long nick is resolved here from the user id, so the share screen gets both
        // identifiers. Note the order: args comes before the request id, unlike
        // GoodsComponentActivity.start.
        ShareMainActivityNew.start(protocolParams.metaData.activity, protocolParams.metaData.fragment, protocolParams.args, protocolParams.metaData.requestId, protocolParams.metaData.userId, AccountManager.getInstance().getLongNickByUserId(protocolParams.metaData.userId));
        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
