/*
 * Exposes a "takeVideoAndUpload" bridge action to web pages. It launches the "recordVideo"
 * protocol through a UniformUriExecutor and sends the recorded video and cover URLs back through
 * the page callback. initialize registers a ProtocolObserver and binds the executor to it.
 * onActivityResult feeds activity results into that observer, which reaches the listener built in
 * takeVideoAndUpload, and onDestroy releases the observer. The executor is bound to the observer
 * only in initialize, so that step has to run before any action is executed.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class QNWVVideoManager extends WVApiPlugin {

    /**
     * Each plugin instance has its own executor; it is bound to protocolObserver in initialize.
     */
    UniformUriExecutor uniformUriExecuteHelper = UniformUriExecutor.create();
    /**
     * Receives the activity results forwarded from onActivityResult and is released in onDestroy.
     */
    ProtocolObserver protocolObserver = new ProtocolObserver();

    static {
        ReportUtil.by(1449555359);
    }

    @Override
    public void initialize(final Context context, final IWVWebView view, Object state) {
        super.initialize(context, view, state);

        //3. 绑定protocolObserver
        protocolObserver.register(context, null);
        // Binding ties the protocols this executor launches to this observer, so their results
        // come back to this plugin's listeners.
        uniformUriExecuteHelper.bind(protocolObserver);
    }

    @Override
    public boolean execute(String action, final String params, final WVCallBackContext callBackContext) {
        // Any action other than takeVideoAndUpload returns false, which tells the bridge the call
        // was not handled here.
        boolean handleResult = true;
        if (StringUtils.equals("takeVideoAndUpload", action)) {
            takeVideoAndUpload(params, callBackContext);
        } else {
            handleResult = false;
        }
        return handleResult;
    }

    private void takeVideoAndUpload(String params, final WVCallBackContext callBackContext) {
        //1. 参数解析
        JSONObject object = JSONObject.parseObject(params);
        // The page sends the duration in seconds, as a string.
        String videoDurationStr = object.getString("videoDuration");
        // The default is 15 seconds in milliseconds; a numeric string such as "30" becomes 30 *
        // 1000 = 30000, and anything else keeps 15000.
        long videoDuration = 15 * 1000L;
        if (StringUtils.isNumeric(videoDurationStr)) {
            videoDuration = Long.parseLong(videoDurationStr) * 1000L;
        }

        //2. 处理回调
        OnProtocolResultListener listener = new OnProtocolResultListener() {
            @Override
            public void onProtocolResult(boolean isSuccess, int resultCode, String scheme, Intent intent) {
                // With no intent there is no response to read, so the page gets the generic
                // failure.
                if (intent != null) {
                    String respString = intent.getStringExtra("RESPONSE");
                    // A resultCode of -1, the value of Activity.RESULT_OK, is the only success
                    // case; every other code goes to the failure branch.
                    if (-1 == resultCode) {
                        //成功
                        JSONObject data = JSONObject.parseObject(respString);
                        // On success the response is expected to look like
                        // {"success":{"thumb":..,"video":..}}; these values are renamed videoUrl
                        // and coverUrl for the page.
                        JSONObject success = data.getJSONObject("success");
                        String thumb = success.getString("thumb");
                        String video = success.getString("video");
                        long duration = success.getLongValue("duration");

                        WVResult result = new WVResult();
                        result.addData("videoUrl", video);
                        result.addData("coverUrl", thumb);
                        result.setSuccess();
                        callBackContext.success(result);
                    } else {
                        //失败
                        JSONObject data = JSONObject.parseObject(respString);
                        // On failure only fail.errorcode is passed on, under the key "errorcode".
                        JSONObject success = data.getJSONObject("fail");
                        String error = success.getString("errorcode");

                        WVResult result = new WVResult();
                        result.addData("errorcode", error);
                        callBackContext.error(result);
                    }
                } else {
                    callBackContext.error(WVResult.RET_FAIL);
                }
            }
        };

        //3. 调用protocol
        JSONObject dataObj = new JSONObject();
        // The protocol receives the duration already converted to milliseconds.
        dataObj.put("videoDuration", videoDuration);

        Activity activity = null;
        String appKey = null;
        // Only a QAP web view supplies an app key and a host Activity; for other views both stay
        // null.
        if (mWebView instanceof IQAPWebView) {
            appKey = ((IQAPWebView) mWebView).getPageContext().getAppKey();
            dataObj.put("source_app_key", appKey);
            activity = (Activity) ((IQAPWebView) mWebView).getRealContext();
        }

        Uri uri = UniformUri.buildProtocolUri("recordVideo", dataObj.toJSONString(), "qn.mobileCommon.0.0");

        Long accountId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        // When an app key is present the call is attributed to H5_PLUGIN and carries the key;
        // otherwise it runs with the QN origin and no key.
        if (!TextUtils.isEmpty(appKey)) {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.H5_PLUGIN, appKey, accountId,listener);
        } else {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.QN, accountId,  listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to the observer so it can dispatch it to the pending protocol
        // listener.
        protocolObserver.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The observer is released before the base teardown so it stops dispatching results to
        // this plugin.
        protocolObserver.release();
        super.onDestroy();
    }
}
