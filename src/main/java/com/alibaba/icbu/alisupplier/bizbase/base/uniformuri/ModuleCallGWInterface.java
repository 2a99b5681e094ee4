/*
 * Handles a protocol call that forwards a request to the gateway. process reads name, gwParams and
 * method from the call's arguments, checks that name is present and that gwParams, when given, is
 * a JSON object, and then flattens gwParams into a string map. It queues the request on a
 * background task and returns success at once, so the returned BizResult only reports argument
 * errors. The gateway's answer reaches the caller later through ProtocolObserver.postResult, keyed
 * by the requestId from the call's metadata.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.uniformuri;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.Request;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gw网关接口转发
 */
public class ModuleCallGWInterface implements ProtocolProcessor {

    private static String sTag;

    /**
     * Fetched once per instance and read later from the background task that requestJdyGW starts.
     */
    NetProviderProxy mNetProviderProxy = NetProviderProxy.getInstance();

    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    static {
        ReportUtil.by(-1104824779);
        ReportUtil.by(1298539372);
        sTag = "ModuleCallGWInterface dxh";
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult<Void>();
        String name = protocolParams.args.get("name")
                , gwParams = protocolParams.args.get("gwParams")
                , method = protocolParams.args.get("method")
        ;
        // A missing or empty name stops here with a localized error, success not set, and no
        // request made.
        if (TextUtils.isEmpty(name)) {
            bizResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_call_lack_of_necessary_parameters));
            return bizResult;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Without gwParams the request goes out with an empty parameter map.
        if (!TextUtils.isEmpty(gwParams)) {
            // 校验gwParams是否为合法的JSON字符串
            try {
                // Parsed only to validate the text; the object is discarded and the string is
                // parsed again with fastjson below.
                JSONObject object = new JSONObject(gwParams);
            } catch (JSONException e) {
                bizResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_call_gwparams_is_not_a_json_string));
                return bizResult;
            }
            // The org.json check above accepts only a JSON object, so fastjson's result here can
            // be treated as a map.
            Map<String, Object> jsonObject = (Map<String, Object>) JSON.parse(gwParams);
            // Every value is stored through String.valueOf, so numbers become text and a JSON null
            // becomes the text "null", e.g. {"page":1} gives page="1".
            for (String i : jsonObject.keySet()) {
                params.put(i, String.valueOf(jsonObject.get(i)));
            }
        }
        // The account is looked up by the caller's userId; success returned below only means the
        // request was queued.
        requestJdyGW(accountManager.getAccount(protocolParams.metaData.userId), name, method, params, protocolParams.metaData.requestId);
        bizResult.setSuccess(true);
        return bizResult;
    }

    private void requestJdyGW(final IAccount account, final String name, final String method, final Map<String, String> params, final Integer requestId) {
        // Runs the gateway call on a ThreadManager task named requestJdyGW, so process returns
        // before any response arrives.
        ThreadManager.getInstance().submitTask("requestJdyGW", false, false, new Runnable() {
            @Override
            public void run() {
                // Any method other than "get" in any letter case, including null, is sent as POST.
                APIResult<String> gwApiResult = mNetProviderProxy.requestWGApi(account, name, "get".equalsIgnoreCase(method) ? Request.HttpMethod.GET : Request.HttpMethod.POST, params, null);
                if (gwApiResult != null && gwApiResult.isSuccess()) {
                    try {
                        String result = gwApiResult.getOriginResult();
                        JSONObject jsonObject = gwApiResult.getJsonResult();
                        JSONObject res = new JSONObject();
                        if(jsonObject != null){
                            // Without a response_style parameter only the inner response node is
                            // returned, keyed from name and method with case kept, e.g. name
                            // "a.b.c" with method null gives "a_b_c_post_response" and with "GET"
                            // gives "a_b_c_GET_response"; with response_style set the whole JSON
                            // body is returned.
                            if(StringUtils.isEmpty(params.get("response_style"))) {
                                res.put("response",jsonObject.opt(name.replace(".","_")+"_"+(TextUtils.isEmpty(method) ? "post" : method)+"_response"));
                            } else {
                                res.put("response",jsonObject);
                            }
                        }else{
                            // A body that did not parse as JSON is passed back as its raw text.
                            res.put("response",result);
                        }
                        ProtocolObserver.postResult(true, res.toString(), requestId);
                    } catch (JSONException e) {
                        // A JSON error while building the success payload is only logged.
                        LogUtil.e(sTag, e.getMessage(), e);
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // A null result still posts a failure, with an empty JSON object as the
                        // payload.
                        if (gwApiResult != null) {
                            LogUtil.d(sTag, "result:" + gwApiResult.getResult() + "" + "json result:" + gwApiResult.getJsonResult() + "");
                            LogUtil.d(sTag, "SubErrorCode:" + gwApiResult.getSubErrorCode() + "" + "  ,SubErrorString():" + gwApiResult.getSubErrorString());
                            jsonObject.put("errorCode", gwApiResult.getErrorCode());
                            jsonObject.put("errorMsg", gwApiResult.getErrorString());
                        }
                        ProtocolObserver.postResult(false, jsonObject.toString(), requestId);
                    } catch (JSONException e) {
                        LogUtil.e(sTag, e.getMessage(), e);
                    }
                }
            }
        });
    }

    @Override
    public String getTrackTarget() {
        // No tracking target is reported for this processor.
        return null;
    }
}
