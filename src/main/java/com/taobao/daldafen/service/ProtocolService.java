/*
 * Runs protocol requests one at a time on an IntentService worker thread. start() packs a protocol
 * name, a request id and optional string parameters into an Intent, and onHandleIntent reads them
 * back and dispatches by name. "securityAuth" passes an action and params to WSACSdk and reports
 * the callback as JSON through ProtocolObserver.postResult, keyed by the same request id.
 * "addAccount" runs an AddAccountWorkflow on the workflow engine. Any other name is ignored.
 */
package com.taobao.daldafen.service;

import android.app.IntentService;
import android.content.Intent;

import com.ali.money.shield.IRequestResultCallBack;
import com.ali.money.shield.WSACSdk;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.module.login.workflow.biz.AddAccountWorkflow;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议触发保护方法
 *
 */
public class ProtocolService extends IntentService {

    private static String sTAG = "ProtocolService";
    /**
     * Extra keys shared by start() and onHandleIntent(). Params map entries are written into the
     * same extras after these, so a map key of "pt" or "r_id" replaces the value stored here.
     */
    static final String KEY_PROTOCOL = "pt";
    static final String KEY_REQUEST_ID = "r_id";

    public ProtocolService() {
        super("protocol");
    }

    /**
     * 启动保护方法服务
     */
    public static void start(String protocol, Integer requestId, Map<String, String> params) {
        LogUtil.v(sTAG, protocol + ", do startService.");
        Intent intent = new Intent(AppContext.getInstance().getContext(), ProtocolService.class);
        intent.putExtra(KEY_PROTOCOL, protocol);
        intent.putExtra(KEY_REQUEST_ID, requestId);
        // Each map entry becomes its own string extra. securityAuth later reads the entries named
        // "action" and "params" this way.
        if (params != null && !params.isEmpty()){
            for (Map.Entry<String, String> entry: params.entrySet()){
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        // IntentService queues each started intent and handles them in order on its worker thread,
        // so start() returns at once.
        AppContext.getInstance().getContext().startService(intent);
    }

    /**
     * 停止保护方法服务
     */
    public static void stop() {
        Intent intent = new Intent(AppContext.getInstance().getContext(), ProtocolService.class);
        AppContext.getInstance().getContext().stopService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            LogUtil.e(sTAG, "ProtocolService failed, intent null.");
            return;
        }

        String protocol = intent.getStringExtra(KEY_PROTOCOL);
        // Falls back to -1 when no request id extra is present.
        int requestId = intent.getIntExtra(KEY_REQUEST_ID, -1);
        // A missing or blank protocol is logged and dropped, and no result is posted for its
        // request id.
        if (StringUtils.isBlank(protocol)) {
            LogUtil.e(sTAG, "ProtocolService failed, protocol is empty.");
            return;
        }
        if (StringUtils.equals(protocol, "securityAuth")){
            securityAuth(intent, requestId);
        }else if (StringUtils.equals(protocol, "addAccount")){
            DefaultWrokflowEngine.getInstance().execute(new AddAccountWorkflow(requestId, true));
        }
    }

    /**
     * Both callbacks build {"isSuccess": 1 or 0, "code": code, "retJson": text if non-null} and
     * post it with the caller's request id, so the observer can match the result to its request. A
     * JSONException is only logged, and the partly filled object is still posted.
     */
    private void securityAuth(Intent intent, final Integer requestId){
        LogUtil.d(sTAG, "handle protocol securityAuth ...");
        String action = intent.getStringExtra("action");
        String params = intent.getStringExtra("params");
        IRequestResultCallBack callback = new IRequestResultCallBack() {
            @Override
            public void onSuccess(int code, String retJson) {
                LogUtil.d(sTAG, "securityAuth onSuccess() " + retJson);
                JSONObject returnObject = new JSONObject();
                try {
                    returnObject.put("isSuccess", 1);
                    returnObject.put("code", code);
                    if (retJson != null){
                        returnObject.put("retJson", retJson);
                    }
                }catch (JSONException e){
                    LogUtil.e(sTAG, "securityAuth onSuccess() failed. " + e.getMessage(), e);
                }
                ProtocolObserver.postResult(true, returnObject.toString(), requestId);
            }

            @Override
            public void onFail(int code, String retJson) {
                LogUtil.d(sTAG, "securityAuth onFail() " + retJson);
                JSONObject returnObject = new JSONObject();
                try {
                    returnObject.put("isSuccess", 0);
                    returnObject.put("code", code);
                    if (retJson != null){
                        returnObject.put("retJson", retJson);
                    }
                }catch (JSONException e){
                    LogUtil.e(sTAG, "securityAuth onFailed() failed. " + e.getMessage(), e);
                }
                ProtocolObserver.postResult(false, returnObject.toString(), requestId);
            }
        };
        // The SDK gets the application context, not the service, so its callbacks do not depend on
        // the service's lifetime.
        WSACSdk.instance(AppContext.getInstance().getContext()).onJSCall(action, params, callback);
    }
}
