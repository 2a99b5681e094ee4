/*
 * Returns encrypted device and environment info to the caller. The key argument and the constant
 * 16 are passed to SecurityGuardManager's data collection component. The output is posted as an
 * encryptedInfo JSON field through ProtocolObserver under the request id.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public class ModuleGetEncryptedDevAndEnvInfo implements ProtocolProcessor {

    static {
        ReportUtil.by(-293216620);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        String alg = params.args.get("key");
        JSONObject jsonResult = new JSONObject();
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContext.getInstance().getContext());
        if (securityGuardManager != null) {
            jsonResult.put("encryptedInfo", securityGuardManager.getDataCollectionComp().getEncryptedDevAndEnvInfo(16, alg));
            ProtocolObserver.postResult(true, jsonResult.toString(), params.metaData.requestId);
        } else {
            // Without a manager, an empty JSON object is posted with a false flag.
            ProtocolObserver.postResult(false, jsonResult.toString(), params.metaData.requestId);
        }

        // The BizResult is always successful; the real outcome travels only through the posted
        // result.
        result.setSuccess(true);
        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
