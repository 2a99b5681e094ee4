/*
 * Handles a transfer-task protocol call. The ticketId argument must be a non-empty digit string,
 * after which the contact picker opens in its transfer-task mode for a result keyed by the
 * caller's request ID. Invalid input returns a failed result with the same illegal-parameters
 * message used for task assignment.
 */
package com.taobao.daldafen.module.im.protocol;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.ui.enterprise.EContactActivity;

public class ModuleTransferTask implements ProtocolProcessor {
    static {
        ReportUtil.by(-874268418);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        String ticketId = params.args.get("ticketId");
        // "1024" passes, while "", "-1" or "12a" fail before parsing. A digit string too long for
        // a long still makes Long.valueOf throw.
        if (TextUtils.isEmpty(ticketId) || !TextUtils.isDigitsOnly(ticketId)) {
            result.setSuccess(false);
            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_assign_illegal_parameters));
            return result;
        }
        long ticketIdLongValue = Long.valueOf(ticketId);
        EContactActivity.startForTransferTask(params.metaData.activity, params.metaData.fragment,
                ticketIdLongValue, params.metaData.requestId);
        result.setSuccess(true);
        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
