/*
 * Makes the same call as the message share processor: ShareMainActivityNew gets the caller's
 * activity, fragment, raw args, request id, user id and the AccountManager long nick, and success
 * is then reported.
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
 * 推广分享组件
 */
public class ModuleOpenShareComponent4Promotion implements ProtocolProcessor {
    static {
        ReportUtil.by(-1251731122);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<Void>();
        // The long nick is resolved here from the user id. The arguments follow the same order as
        // the message share processor, args first and then the request id.
        ShareMainActivityNew.start(protocolParams.metaData.activity, protocolParams.metaData.fragment, protocolParams.args, protocolParams.metaData.requestId, protocolParams.metaData.userId, AccountManager.getInstance().getLongNickByUserId(protocolParams.metaData.userId));
        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
