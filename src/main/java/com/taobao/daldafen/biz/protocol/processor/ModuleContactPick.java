/*
 * Opens AddressBookMultiPickerActivity for a result, passing whether several contacts may be
 * picked and the request id. It returns success at once.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.protocol.AddressBookMultiPickerActivity;

public class ModuleContactPick implements ProtocolProcessor {
    static {
        ReportUtil.by(-2116072502);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult<Void>();
        // Boolean.valueOf gives true only for "true" in any case; a missing or other value means
        // single selection.
        boolean multiple = Boolean.valueOf(protocolParams.args.get("multiple"));
        // The caller's activity is used when present, otherwise the activity that hosts the
        // fragment.
        AddressBookMultiPickerActivity.startActivityForResult(protocolParams.metaData.activity != null ?
                protocolParams.metaData.activity : protocolParams.metaData.fragment.getActivity(), multiple, Integer.valueOf(protocolParams.metaData.requestId));
        bizResult.setSuccess(true);
        return bizResult;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
