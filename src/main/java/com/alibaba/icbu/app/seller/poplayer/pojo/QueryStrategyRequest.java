/*
 * Builds the mtop request that fetches the popup strategy. The parameters are first collected in a
 * JSONObject and then copied onto the request as strings.
 */
package com.alibaba.icbu.app.seller.poplayer.pojo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.ut.device.UTDevice;

import mtopsdk.common.util.StringUtils;
import mtopsdk.xstate.XState;

/**
 * PopLayer弹层配置请求
 */
public class QueryStrategyRequest {

    private static final String API = "mtop.alibaba.intl.delivery.strategy.get";

    public static MtopRequestWrapper createPopLayerStrategyReq(boolean hashSid) {

        MtopRequestWrapper request = MtopRequestWrapper.build(API, "1.0", "POST");

        JSONObject jo = new JSONObject();

        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        // userId is sent only when a fore account exists and hashSid is false. Otherwise no userId
        // is added, and the two XState.n calls run with a key built by joining "INNER" and
        // "DEFAULT".
        if (account != null && !hashSid) {
            jo.put("userId", account.getUserId());
        } else {
            String cookie = StringUtils.concatStr("INNER", "DEFAULT");
            XState.n(cookie, "sid");
            XState.n(cookie, "uid");
        }
        // deviceId, terminalType and version are added in both branches.
        jo.put("deviceId", UTDevice.getUtdid(AppContext.getInstance().getContext()));
        jo.put("terminalType", "android");
        jo.put("version", ConfigManager.getVersionString());
        // getString converts each collected value to a string before it is added as a request
        // parameter.
        for (String key : jo.keySet()) {
            request.addRequestParameters(key, jo.getString(key));
        }
        return request;
    }
}
