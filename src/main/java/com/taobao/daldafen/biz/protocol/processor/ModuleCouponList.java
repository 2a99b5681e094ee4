/*
 * Opens CouponComponentActivity with the user id, the caller's activity and fragment, the request
 * id and the whole argument map. It returns success at once.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.coupon.CouponComponentActivity;

public class ModuleCouponList implements ProtocolProcessor {
    static {
        ReportUtil.by(124167515);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult bizResult = new BizResult();
        // All protocol arguments are handed over unfiltered, so the activity decides which keys it
        // reads.
        CouponComponentActivity.start(protocolParams.metaData.userId, protocolParams.metaData.activity,
                protocolParams.metaData.fragment, protocolParams.metaData.requestId, protocolParams.args);
        bizResult.setSuccess(true);
        return bizResult;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
