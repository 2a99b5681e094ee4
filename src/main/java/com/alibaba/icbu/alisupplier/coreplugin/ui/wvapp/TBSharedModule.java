/*
 * Implements a "showSharedMenu" bridge action. It converts the page's share request into an
 * "openShareComponent" protocol call and maps the outcome back to the page. The two static maps
 * translate between the platform codes the page uses and the platform names the protocol uses:
 * reverse on the way out, forward on the way back. As in the other plugins, initialize binds the
 * executor to a ProtocolObserver, onActivityResult feeds that observer, and onDestroy releases it.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.container.h5.IQAPWebView;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBSharedModule extends WVApiPlugin {
    /**
     * This tag is used for the error logs in the result listener.
     */
    static final String sTAG = "TBSharedModule";

    /**
     * Maps a protocol-side platform name to its page-side code, for example "QQ" to "10"; it is
     * used only when reporting a failure.
     */
    private static final Map<String, String> PLATFORM_MAP = new HashMap<String, String>();
    /**
     * Maps a page-side code to a protocol-side name, the exact inverse of PLATFORM_MAP, for
     * example "3" to "WECHAT". Any platform added to one map has to be added to the other as well.
     */
    private static final Map<String, String> PLATFORM_REVERSE_MAP = new HashMap<String, String>();
    UniformUriExecutor uniformUriExecuteHelper = UniformUriExecutor.create();
    ProtocolObserver protocolObserver = new ProtocolObserver();
    /**
     * The account source is captured once at construction and queried for the foreground user id
     * on every share.
     */
    private IAccountBehalf accountManager;

    static {
        ReportUtil.by(-1281781744);
        PLATFORM_MAP.put("WECHAT", "3");
        PLATFORM_MAP.put("WEIXIN_CIRCLE", "4");
        PLATFORM_MAP.put("SINA", "2");
        PLATFORM_MAP.put("WANGWANG", "6");
        PLATFORM_MAP.put("QQ", "10");
        PLATFORM_MAP.put("QZONE", "11");

        PLATFORM_REVERSE_MAP.put("3", "WECHAT");
        PLATFORM_REVERSE_MAP.put("4", "WEIXIN_CIRCLE");
        PLATFORM_REVERSE_MAP.put("2", "SINA");
        PLATFORM_REVERSE_MAP.put("6", "WANGWANG");
        PLATFORM_REVERSE_MAP.put("10", "QQ");
        PLATFORM_REVERSE_MAP.put("11", "QZONE");
    }

    public TBSharedModule() {
        this.accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    }

    @Override
    public void initialize(final Context context, final IWVWebView view, Object value) {
        super.initialize(context, view, value);

        //2. 绑定要监控的 protocol
        protocolObserver.register(context, null);
        // The executor has to be bound to the observer here so that share results reach the
        // listener created in showSharedMenu.
        uniformUriExecuteHelper.bind(protocolObserver);
    }

    @Override
    public boolean execute(String action, final String params, final WVCallBackContext callBackContext) {
        // Any action other than showSharedMenu returns false, so the bridge treats it as
        // unhandled.
        boolean handleResult = true;
        if (StringUtils.equals("showSharedMenu", action)) {
            showSharedMenu(params, callBackContext);
        } else {
            handleResult = false;
        }
        return handleResult;
    }

    private void showSharedMenu(String params, final WVCallBackContext callBackContext) {
        //1. 参数解析
        JSONObject object = JSONObject.parseObject(params);
        final String title = object.getString("title");
        final String text = object.getString("text");
        final String url = object.getString("url");
        final String image = object.getString("image");
        // targets is an optional array of page codes, for example ["3","10"], which becomes
        // ["WECHAT","QQ"].
        JSONArray plats = object.getJSONArray("targets");
        final List<String> platforms = new ArrayList<String>();
        if (plats != null) {
            for (int i = 0; i < plats.size(); i++) {
                String targetOfQian = plats.getString(i);
                String qnPlatform = PLATFORM_REVERSE_MAP.get(targetOfQian);
                platforms.add(qnPlatform);
            }
        }

        //2. 处理回调
        OnProtocolResultListener listener = new OnProtocolResultListener() {
            @Override
            public void onProtocolResult(boolean success, int resultCode, String scheme, Intent intent) {
                if (intent != null) {
                    String respString = intent.getStringExtra("RESPONSE");
                    JSONObject data = JSONObject.parseObject(respString);
                    JSONObject succObj = data.getJSONObject("success");
                    if (succObj != null) {
                        WVResult result = new WVResult();
                        result.addData("ret", "success");
                        result.setSuccess();
                        callBackContext.success(result);

                    } else {
                        // The failure branch reads fail.errorCode, fail.errorMsg and
                        // fail.platform; errorMsg is read but not forwarded to the page.
                        LogUtil.e(sTAG, "openShareComponent failed.%s", respString);
                        JSONObject errObj = data.getJSONObject("fail");
                        String errCode = errObj.getString("errorCode");
                        String errMsg = errObj.getString("errorMsg");
                        String platformOfQN = errObj.getString("platform");
                        // The failing platform is converted back to the page code, so "WECHAT" is
                        // reported as "3".
                        String platformOfQian = PLATFORM_MAP.get(platformOfQN);

                        JSONObject resp = new JSONObject();
                        // An errorCode of "-1" is reported as "cancel" and every other code as
                        // "fail", for example {"ret":"cancel","platform":"3"}, sent as a JSON
                        // string.
                        if (StringUtils.equals(errCode, "-1")) {
                            resp.put("ret", "cancel");
                        } else {
                            resp.put("ret", "fail");
                        }
                        resp.put("platform", platformOfQian);
                        callBackContext.error(resp.toJSONString());
                    }
                } else {
                    LogUtil.e(sTAG, "openShareComponent exception");
                    // A null intent means no response was returned, so the page gets the generic
                    // failure.
                    callBackContext.error(WVResult.RET_FAIL);
                }
            }
        };

        //3. 调用protocol
        JSONObject dataObj = new JSONObject();
        // The page keys are renamed for the protocol: url becomes targetUrl, image becomes
        // mediaContent and text becomes textContent.
        dataObj.put("title", title);
        dataObj.put("targetUrl", url);
        dataObj.put("mediaContent", image);
        dataObj.put("textContent", text);
        // sharePlatforms is sent only when targets were given, joined with commas as in
        // "WECHAT,QQ"; without it the key is left out entirely.
        if (!platforms.isEmpty()) {
            dataObj.put("sharePlatforms", StringUtils.join(platforms, ","));
        }

        Activity activity = null;
        String appKey = null;
        // Only a QAP web view provides the app key and host Activity; otherwise both stay null.
        if (mWebView instanceof IQAPWebView) {
            appKey = ((IQAPWebView) mWebView).getPageContext().getAppKey();
            dataObj.put("source_app_key", appKey);
            activity = (Activity) ((IQAPWebView) mWebView).getRealContext();
        }

        Uri uri = UniformUri.buildProtocolUri("openShareComponent", dataObj.toJSONString(),
                "qn.mobileCommon.0.0");
        // With an app key the call is attributed to H5_PLUGIN and carries the key; without one it
        // runs with the QN origin.
        if (!TextUtils.isEmpty(appKey)) {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.H5_PLUGIN, appKey, accountManager.getForeAccountUserId(), listener);
        } else {
            uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.QN, accountManager.getForeAccountUserId(), listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded so the observer can dispatch it to the pending share listener.
        protocolObserver.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The observer is released before the base teardown.
        protocolObserver.release();
        super.onDestroy();
    }
}
