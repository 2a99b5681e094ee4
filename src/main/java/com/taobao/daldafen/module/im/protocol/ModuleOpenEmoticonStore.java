/*
 * Opens the emoticon package store for the user named in the protocol metadata and reports success
 * once the screen is started. A missing params object or a user ID of zero or below yields a
 * failed result and an error log instead.
 */
package com.taobao.daldafen.module.im.protocol;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.ui.emotion.EmoticonPackageStoreActivity;

public class ModuleOpenEmoticonStore implements ProtocolProcessor {
    private static final String TAG = "OpenEmoticonStore";

    static {
        ReportUtil.by(731258787);
        ReportUtil.by(1298539372);
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        // The user ID must be strictly positive, so a userId of 0 takes the failure branch. That
        // branch sets no error message on the result, only the log line.
        if (params != null && params.metaData.userId > 0) {
            EmoticonPackageStoreActivity.start(params.metaData.userId);
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
            LogUtil.e(TAG, "protocol execution failed, userId must not be null.");
        }
        return result;
    }
}
