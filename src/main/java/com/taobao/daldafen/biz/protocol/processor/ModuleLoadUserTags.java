/*
 * Reports the account's tags to the caller. The request's user id is turned into a long nick by
 * AccountManager, and AccountHelper supplies the uic tag array and the qn tag for it. Both are
 * posted through ProtocolObserver as {"res":{"uicTag":[...],"qnTag":n}}.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleLoadUserTags implements ProtocolProcessor {

    private static final String PARAM_UIC_TAG = "uicTag";
    private static final String PARAM_QN_TAG = "qnTag";
    private static final String PARAM_RES = "res";

    static {
        ReportUtil.by(-1420180671);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult result = new BizResult();
        String userId = AccountManager.getInstance().getLongNickByUserId(params.metaData.userId);
        int[] uicTags = AccountHelper.getUicTags(userId);
        long qnTag = AccountHelper.getQnTag(userId);
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json removes a key whose value is null, so when no uic tags exist the uicTag
            // field is absent rather than null.
            jsonObject.put(PARAM_UIC_TAG, uicTags == null ? null : new JSONArray(uicTags));
            jsonObject.put(PARAM_QN_TAG, qnTag);
            JSONObject result_JSON = new JSONObject();
            result_JSON.put(PARAM_RES, jsonObject);
            ProtocolObserver.postResult(true, result_JSON.toString(), params.metaData.requestId);
            result.setSuccess(true);
            return result;
        } catch (JSONException e) {
            // On a JSONException nothing is posted and the method returns null, so the caller
            // receives no BizResult.
            e.printStackTrace();
            result.setErrorMsg("LoadUserTags failed with exception" + e.getMessage());
            return null;
        }


    }

    @Override
    public String getTrackTarget() {
        return null;
    }

}
