/*
 * Queries configuration data by namespace for the foreground account and reports it back to the
 * caller through ProtocolObserver, keyed by the request id. The arguments are sent as a JSON
 * object and the reply is parsed; a reply with an errorCode key is posted as a failure. The
 * returned BizResult is successful only when a non-empty reply without errorCode was posted.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormholeConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.HashMap;

public class ModuleQueryData implements ProtocolProcessor {

    public WormholeConfigManager mWormholeConfigManager = WormholeConfigManager.getInstance();

    private AccountManager accountManager = AccountManager.getInstance();

    static {
        ReportUtil.by(-2100108741);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> ret = new BizResult<>();
        ret.setSuccess(false);
        // The user id in the metadata is overwritten with the foreground account's id before the
        // query, so an id supplied by the caller is not used.
        params.metaData.userId = accountManager.getForeAccountUserId();
        // The args map is copied into a HashMap and wrapped as a fastjson JSONObject, so the
        // manager receives the key-value pairs as JSON.
        String reponse = mWormholeConfigManager.queryDataByNameSpace(params.metaData.userId, params.metaData.appKey, new JSONObject(new HashMap(params.args)));
        // An empty or null reply posts nothing and leaves ret false, as set above.
        if (!TextUtils.isEmpty(reponse)) {
            if (JSONObject.parseObject(reponse).containsKey("errorCode")) {
                ProtocolObserver.postResult(false, reponse, params.metaData.requestId);
            } else {
                ProtocolObserver.postResult(true, reponse, params.metaData.requestId);
                ret.setSuccess(true);
            }
        }
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

}
