/*
 * Opens the picture selector for the user in the protocol metadata. The user ID is converted to a
 * long nick, and the whole argument map is handed through unchanged, so any selection options are
 * read by the selector rather than here. The caller's activity, fragment and request ID go along
 * for returning the result, and success is reported once the launch call returns.
 */
package com.taobao.daldafen.module.im.protocol;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.ui.enterprise.SelectPictureActivity;

public class ModuleSelectPhotos implements ProtocolProcessor {
    static {
        ReportUtil.by(-1081917045);
        ReportUtil.by(1298539372);
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        String longNick = AccountManager.getInstance().getLongNickByUserId(params.metaData.userId);

        SelectPictureActivity.start(params.metaData.activity, params.metaData.fragment,
                longNick, params.args, params.metaData.requestId);
        result.setSuccess(true);
        return result;
    }

}
