/*
 * Implements container-level bridge calls, dispatched by name through the callback form of
 * onMethodCall. The calls probe whether another registered module handles a method, enable native
 * back-key hooking, mark a hybrid page as loaded, forward batched logs to HybridRealTimeLog, and
 * toggle pull-to-refresh. When the callback is a HybridResultCallback, several calls use it to
 * reach the web view for its id and metadata. Settings are applied by casting the host Context to
 * container interfaces such as IContainerNavigator or AliHybridCallback. The synchronous form
 * handles nothing.
 */
package com.alibaba.intl.android.container.modules;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLog;
import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLogLevel;
import com.alibaba.android.intl.hybrid.interfaces.AliHybridCallback;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.HybridResultCallback;
import com.alibaba.intl.android.container.base.IContainerNavigator;
import com.alibaba.intl.android.container.base.IContainerNavigatorBase;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.android.container.init.ContainerModules;

import java.util.Map;

public class ContainerModulePlugin extends BaseModulePlugin
{

    private static final String TAG = "ContainerModulePlugin";

    @Override
    public Result onMethodCall(Context context, String methodName, JSONObject params)
    {
        return null;
    }

    /**
     * Each element of params.data that is a JSON object becomes one log entry, and other elements
     * are skipped. A missing data array or null params logs nothing. Success is sent once after
     * the loop, however many entries were written.
     */
    private void reportRiverLog(Context context, String methodName, JSONObject params, ResultCallback callback) {
        JSONArray data = params != null ? params.getJSONArray("data") : null;
        if(data != null){
            for(Object item : data){
                JSONObject json = item instanceof JSONObject ? (JSONObject)item : null;
                if(json != null){
                    // module names the container; falls back to the universal one
                    String module = !TextUtils.isEmpty(json.getString("module")) ? json.getString("module") : "ICBU/Universal";
                    String event = json.getString("event");
                    // id groups the logs of one interaction
                    String id = json.getString("id");
                    String errorCode = json.getString("errorCode");
                    String errMsg = json.getString("errMsg");
                    // ext passes the object's backing map, or null when ext is absent.
                    Map<String, Object> ext = json.getJSONObject("ext") != null ? json.getJSONObject("ext").getInnerMap() : null;
                    // getLongValue gives 0 when timestamp is absent.
                    long timestamp = json.getLongValue("timestamp");

                    // The web view id stays empty unless the callback carries a hybrid web view.
                    String weburl = "";
                    if(callback instanceof HybridResultCallback)
                    {
                        IHybridWebViewBase hybridWebViewBase = ((HybridResultCallback) callback).getHybridWebViewBase();
                        if (hybridWebViewBase != null)
                        {
                            weburl = hybridWebViewBase.getWebViewId();
                        }
                    }

                    // Entries with an errorCode or an errMsg use the overload that records them;
                    // if both are empty, the shorter overload is used. For example, errorCode ""
                    // with errMsg "timeout" takes the first branch.
                    if(!(TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errMsg))){
                        HybridRealTimeLog.log(HybridRealTimeLogLevel.Debug, module, id, weburl, event, errorCode, errMsg, ext, timestamp);
                    } else {
                        HybridRealTimeLog.log(HybridRealTimeLogLevel.Debug, module, id, weburl, event, ext, timestamp);
                    }
                }
            }
        }
        callback.sendResult(Result.setResultSuccess());
    }

    /**
     * A module is available when its name is registered. When the app type is nonzero, its
     * callback onMethodCall must also accept the method with empty params. That probe really runs
     * the method, and its result goes to a callback that discards it. The answer is sent as a
     * success carrying {"available": true or false}.
     */
    public void isAvailable(final Context context, final String module, final String method, final ResultCallback callback){
        BaseModulePlugin modulePlugin = ContainerModules.getModules(module);
        ResultCallback resultCallback = new ResultCallback()
        {
            @Override
            public void sendResult(Result result)
            {
                // results of the probe call are ignored
            }
        };

        boolean available = false;
        if(modulePlugin != null){
            if(SourcingBase.getInstance().getRuntimeContext().getAppType() == 0){
                available = true;
            }else {
                JSONObject mParams = new JSONObject();
                available = modulePlugin.onMethodCall(context, method, mParams, resultCallback);
            }
        }

        JSONObject ret = new JSONObject();
        ret.put("available", available);
        callback.sendResult(Result.setResultSuccess(ret));
    }

    /**
     * Nothing is sent back when params lacks the "enabled" key. When the key is present, the
     * setting reaches the host only if the context implements AliHybridCallback, but success is
     * reported either way.
     */
    public void setPullRefreshEnabled(Context context, JSONObject params, ResultCallback callback) {
        if(params.containsKey("enabled")){
            AliHybridCallback container = context instanceof AliHybridCallback ? (AliHybridCallback) context : null;
            if(container != null){
                container.onSetPullRefreshEnabled(params.getBoolean("enabled"));
            }
            callback.sendResult(Result.setResultSuccess());
        }
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, JSONObject params, ResultCallback callback)
    {
        if( methodName.equals("isAvailable")){
            String module = params.getString("module");
            String method = params.getString("method");
            isAvailable(context, module, method, callback);
            return true;
        }else if(methodName.equals("enableHookNativeBack"))
        {
            // isEnable defaults to true when the key is absent.
            boolean isEnable = true;
            if (params.get("isEnable") != null) {
                isEnable = params.getBooleanValue("isEnable");
            }
            boolean isPrerender = false;
            if (callback instanceof HybridResultCallback) {
                isPrerender = ((HybridResultCallback)callback).isPreRenderWebViewNoAttached();
            }
            // A prerendered web view that is not yet attached cannot change back handling, so
            // failure code 4 is returned.
            if (isPrerender) {
                callback.sendResult(Result.setResultFail("enableHookNativeBack can not be called in prerender status", 4));
            }
            else {
                // The context must be an Activity for this cast. If it implements neither
                // navigator interface, no result is sent, yet the call still returns true.
                Activity activity = (Activity)context;

                if(activity instanceof IContainerNavigator){
                    IContainerNavigator iContainerNavigator = (IContainerNavigator) activity;
                    iContainerNavigator.setEnableHookNativeBack(isEnable);
                    callback.sendResult(Result.setResultSuccess(null));
                } else if(activity instanceof IContainerNavigatorBase){
                    IContainerNavigatorBase iContainerNavigator = (IContainerNavigatorBase) activity;
                    iContainerNavigator.setEnableHookNativeBack(context,isEnable);
                    callback.sendResult(Result.setResultSuccess(null));
                }
            }
            return true;
        }
        else if(methodName.equals("pageLoad")){
            // Records exposure and loaded state as web view metadata. exposed becomes "true" or
            // "false", and is false when the key is absent. Without a hybrid web view nothing is
            // sent, but the call is still reported as handled.
            if (callback instanceof HybridResultCallback) {
                IHybridWebViewBase hybridView = ((HybridResultCallback)callback).getHybridWebViewBase();
                if (hybridView != null) {
                    hybridView.addMetaData("exposed", String.valueOf(params.getBooleanValue("exposed")));
                    hybridView.addMetaData("isLoaded",  "1");
                    callback.sendResult(Result.setResultSuccess(null));
                }
            }
            return true;
        }else if(methodName.equals("reportRiverLog")){
            reportRiverLog(context, methodName, params, callback);
            return true;
        }else if(methodName.equals("setPullRefreshEnabled")){
            setPullRefreshEnabled(context, params, callback);
            return true;
        }

        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "wPz11jPofPTSbEbudrQo2J15fp0zOeRGzRaYvIH5Uvg=";
    }
}
