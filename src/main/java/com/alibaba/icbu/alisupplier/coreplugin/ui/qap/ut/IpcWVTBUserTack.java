/*
 * Exposes analytics tracking to WindVane web pages. execute maps an action string to a handler.
 * Each handler forwards the params string to IpcTrackUtilWrapper or UTAnalytics and then answers
 * through the WVCallBackContext. Most handlers report success as soon as the forward call returns,
 * with no payload. selfCheck is the one handler that returns data, and it takes a different path
 * depending on whether the app is running in its plugin process.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap.ut;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.track.IpcTrackCallbackIns;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.ut.mini.UTAnalytics;

public class IpcWVTBUserTack extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("toUT".equals(action)) {
            toUT(params, callback);
            return true;
        } else if ("toUT2".equalsIgnoreCase(action)) {
            toUT2(params, callback);
            return true;
        } else if ("turnOnUTRealtimeDebug".equals(action)) {
            turnOnUTRealtimeDebug(params, callback);
            return true;
        } else if ("turnOffUTRealtimeDebug".equals(action)) {
            turnOffUTRealtimeDebug(params, callback);
            return true;
        } else if ("turnOnRealtimeDebug".equals(action)) {
            turnOnAppMonitorRealtimeDebug(params, callback);
            return true;
        } else if ("turnOffRealtimeDebug".equals(action)) {
            turnOffAppMonitorRealtimeDebug(params, callback);
            return true;
        } else if ("selfCheck".equals(action)) {
            selfCheck(params, callback);
            Log.i("selfCheck", "params"+params);
            return true;
        }
        return false;

    }


    /**
     * Hands the page's raw params and this plugin's context to the wrapper, then reports success
     * without looking at what the wrapper did.
     */
    public final void toUT(String params, WVCallBackContext callback) {
        IpcTrackUtilWrapper.toUT(mContext, params);
        callback.success();
    }

    public void toUT2(String params, WVCallBackContext callback) {
        IpcTrackUtilWrapper.toUT2(mContext, params);
        callback.success();
    }

    public final void selfCheck(final String params, final WVCallBackContext callback) {
        // In the plugin process the check goes through IpcTrackUtilWrapper and the answer arrives
        // later in onGet; in any other process UTAnalytics is called directly on the current
        // thread.
        if (AppContext.getInstance().isPluginProcess()){
            IpcTrackUtilWrapper.selfCheck(params, new IpcTrackCallbackIns.Callback() {
                @Override
                public void onGet(String result) {
                    try {
                        // Here params are parsed only to log utap_sample. If that key is missing,
                        // toString on null throws, the catch turns it into callback.error, and the
                        // result already received is not sent.
                        JSONObject object = JSONObject.parseObject(params);
                        Object utap_sampleObj = object.get("utap_sample");
                        String utap_sample = utap_sampleObj.toString();
                        Log.i("selfCheck", "utap_sample:"+utap_sample);
                        Log.i("selfCheck", "result:"+result);
                        WVResult result1 = new WVResult();
                        result1.addData("result", result);
                        callback.success(result1);
                    } catch (RuntimeException e) {
                        callback.error();
                    }
                }
            });
        } else {
            // Null or "" params fail at once, since the utap_sample value must be read from them.
            if (!isEmpty(params)) {
                try {
                    JSONObject object = JSONObject.parseObject(params);
                    Object utap_sampleObj = object.get("utap_sample");
                    String utap_sample = utap_sampleObj.toString();
                    Log.i("selfCheck", "utap_sample:"+utap_sample);
                    // The check runs on the utap_sample value, so {"utap_sample":"x"} checks "x".
                    // A non-JSON string or a missing key throws a RuntimeException, which the
                    // catch below answers with callback.error.
                    String result = UTAnalytics.getInstance().selfCheck(utap_sample);
                    Log.i("selfCheck", "result:"+result);
                    WVResult result1 = new WVResult();
                    result1.addData("result", result);
                    callback.success(result1);
                } catch (RuntimeException e) {
                    callback.error();
                }
            } else {
                callback.error();
            }
        }
    }

    public final void turnOnUTRealtimeDebug(final String params, final WVCallBackContext callback) {
        IpcTrackUtilWrapper.turnOnUTRealtimeDebug(params);
        callback.success();
    }

    /**
     * The params argument is ignored here, unlike turnOnUTRealtimeDebug, which forwards them to
     * the wrapper.
     */
    public final void turnOffUTRealtimeDebug(final String params, final WVCallBackContext callback) {
        IpcTrackUtilWrapper.turnOffUTRealtimeDebug();
        callback.success();
    }

    public final void turnOnAppMonitorRealtimeDebug(final String params, final WVCallBackContext callback) {
        IpcTrackUtilWrapper.turnOnAppMonitorRealtimeDebug(params);
        callback.success();
    }

    public final void turnOffAppMonitorRealtimeDebug(final String params, final WVCallBackContext callback) {
        IpcTrackUtilWrapper.turnOffAppMonitorRealtimeDebug();
        callback.success();
    }

    /**
     * Only null and "" count as empty; a blank string such as " " passes this test and then fails
     * in JSON parsing.
     */
    private boolean isEmpty(String string) {
        return null == string || "".equals(string);
    }

}
