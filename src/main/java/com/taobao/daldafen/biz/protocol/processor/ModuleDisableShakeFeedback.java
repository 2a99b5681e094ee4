/*
 * Turns off shake-triggered feedback for the calling screen by setting mDisableShake on its
 * activity, but only when that activity is a BaseFragmentActivity.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ModuleDisableShakeFeedback  implements ProtocolProcessor {
    static {
        ReportUtil.by(1052885338);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        // For any other activity, including null, nothing changes and success is left unset in the
        // returned result.
        if(params.metaData.activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity)params.metaData.activity).mDisableShake = true;
            result.setSuccess(true);
        }
        return result;
    }


    @Override
    public String getTrackTarget() {
        return null;
    }
}
