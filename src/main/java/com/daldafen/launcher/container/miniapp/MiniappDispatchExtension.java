/*
 * Bridges mini-app page calls to native modules. dispatchInvoke takes a module name, a method name
 * and JSON parameters from a page and hands them, with the page's activity, to DispatchCenter. The
 * module's JSON result then goes back through the bridge callback. The activity-result and
 * lifecycle hooks take no part in dispatching.
 */
package com.daldafen.launcher.container.miniapp;

import android.content.Intent;
import android.util.Log;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.DispatchCenter;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MiniappDispatchExtension implements ActivityResultPoint, BridgeExtension {

    static {
        ReportUtil.by(410853493);
        ReportUtil.by(1806634212);
        ReportUtil.by(-842212119);
    }

    /**
     * Declared to run on the UI executor. The names module, method and parameters are the keys
     * read from the page's call, so renaming them breaks existing callers.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void dispatchInvoke(@BindingNode(Page.class)Page page,
        @BindingParam(name = "module") String module,
        @BindingParam(name = "method") String method,
        @BindingParam(name = "parameters") JSONObject params,
        @BindingCallback BridgeCallback callback){

        // Only a missing parameters object is rejected. A null module or method is passed on to
        // DispatchCenter as it is.
        if(params == null){
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        DispatchCenter.getInstance().methodCaller(page.getPageContext().getActivity(), module, method, params, new ResultCallback() {
            @Override
            public void sendResult(Result result) {
                // Success and failure both send the result's JSON object, so the page must read
                // the outcome from that object.
                if(result.isSuccess()){
                    callback.sendJSONResponse(result.getResultJSONObject());
                }else{
                    callback.sendJSONResponse(result.getResultJSONObject());
                }
            }
        });
    }


    /**
     * Only logs. No result is routed back to a module here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e("ZZG", "onActivityResult: ZZG");
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
