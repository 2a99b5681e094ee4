/*
 * Answers two bridge calls. "doInfo" returns app, screen, web-view and OS details, plus any
 * localDispatchDic passed in the hosting activity's intent. "netWorkStatus" either reports the
 * current network status code or adds or removes a listener. That listener pushes each change into
 * the page by calling its netWorkStatusChange JavaScript function. Each plugin holds at most one
 * NetWorkHelper: it is created on add and torn down on remove or in onDestroy. getNetworkStatus
 * supplies the codes used by both paths.
 */
package com.alibaba.icbu.app.seller.activity.plugin.components;

import android.alibaba.support.hybird.ActivityHybridCommon;
import android.os.Build;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.util.DisplayMetrics;

import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.listener.NetworkChangedListener;
import com.alibaba.icbu.app.seller.listener.NetworkChangedListenerManager;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalServicePlugin extends WVApiPlugin {

    private static final String TYPE_NETWORK_STATUS = "getCurrentNetWork";
    private static final String TYPE_NETWORK_LISTENER = "netWorkListener";
    private NetWorkHelper netWorkHelper;

    // maps the app's network type to the status code reported to the page
    static int getNetworkStatus(int networkState) {
        // States 1, 2 and 4 give 1, and state 0 gives 2. Any other value, such as 3, falls through
        // to 0.
        int ret = 0;
        switch (networkState) {
            case 0:
                ret = 2;
                break;
            case 1:
            case 2:
            case 4:
                ret = 1;
                break;
        }
        return ret;
    }

    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        // doInfo needs an ActivityHybridCommon context. Otherwise it drops to the next branch and,
        // not being netWorkStatus, returns false.
        if ("doInfo".equals(action) && mContext instanceof ActivityHybridCommon) {
            final ActivityHybridCommon ac = (ActivityHybridCommon)mContext;
            Logger.d("LocalService.doInfo", params);
            try {
                JSONObject res = new JSONObject();
                res.put("appID", "alike");
                TelephoneInfoHelper instance = TelephoneInfoHelper.getTelephoneHelper();
                res.put("appVersion", instance.getProductVersionCode());
                res.put("clientPlateform", instance.getProductId());
                res.put("clientVersion", instance.getProductVersionCode());
                DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
                res.put("screenWidth", metric.widthPixels);
                res.put("screenHeight", metric.heightPixels);
                // Width and height stay 0 unless the web view is one of these two types. A view
                // that has not been laid out yet also reports 0.
                int h = 0;
                int w = 0;
                if (mWebView instanceof WVWebView) {
                    h = ((WVWebView)mWebView).getHeight();
                    w = ((WVWebView)mWebView).getWidth();
                } else if (mWebView instanceof WVUCWebView) {
                    h = ((WVUCWebView)mWebView).getHeight();
                    w = ((WVUCWebView)mWebView).getWidth();
                }

                res.put("webViewHeight", h);
                res.put("webViewWidth", w);
                res.put("systemVersion", Build.VERSION.SDK_INT);
                String dic = null;
                if (ac.getIntent() != null) {
                    dic = ac.getIntent().getStringExtra("localDispatchDic");
                }
                // localDispatchDic must be a JSON object string. Invalid JSON throws, and the
                // whole doInfo call fails with HY_PARAM_ERR.
                if (!StringUtil.isEmpty(dic)) {
                    res.put("localDispatchDic", new JSONObject(dic));
                }

                callback.success(res.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                WVResult result = new WVResult();
                result.setResult("HY_PARAM_ERR");
                callback.error(result);
            }

            return true;
        } else if ("netWorkStatus".equals(action)) {
            Logger.d("LocalService.netWorkStatus", params);
            try {
                JSONObject obj = new JSONObject(params);
                String type = obj.optString("type");
                if (TYPE_NETWORK_STATUS.equalsIgnoreCase(type)) {
                    JSONObject result = new JSONObject();
                    result.put("status", getNetworkStatus(AppConfig.netType));
                    callback.success(result.toString());
                } else if (TYPE_NETWORK_LISTENER.equalsIgnoreCase(type)) {
                    String oper = obj.optString("oper");
                    // A second add keeps the existing helper, and remove without a prior add does
                    // nothing. Both report success, and so does an unrecognised oper.
                    if ("add".equalsIgnoreCase(oper)) {
                        if (netWorkHelper == null) {
                            netWorkHelper = new NetWorkHelper();
                            netWorkHelper.init(mWebView);
                        }
                    } else if ("remove".equalsIgnoreCase(oper)) {
                        if (netWorkHelper != null) {
                            netWorkHelper.deinit();
                            netWorkHelper = null;
                        }
                    }
                    callback.success();
                } else {
                    // A type that matches neither option is rejected with HY_PARAM_ERR.
                    WVResult result = new WVResult();
                    result.setResult("HY_PARAM_ERR");
                    callback.error(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                WVResult result = new WVResult();
                result.setResult("HY_PARAM_ERR");
                callback.error(result);
            }
            return true;
        }


        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters a listener that is still active, so the page is not called after the plugin
        // is destroyed.
        if (netWorkHelper != null) {
            netWorkHelper.deinit();
            netWorkHelper = null;
        }
    }

    /**
     * Registers itself with the shared network-change manager and forwards each change to the
     * stored web view as a JavaScript call. isInit stops repeated init or deinit calls from
     * registering or unregistering twice.
     */
    static class NetWorkHelper implements NetworkChangedListener {
        IWVWebView controller;

        private boolean isInit = false;

        public void init(IWVWebView ca) {
            if (!isInit) {
                controller = ca;
                NetworkChangedListenerManager.getInstance().addListener(this);
                isInit = true;
            }

        }

        public void deinit() {
            if (isInit) {
                NetworkChangedListenerManager.getInstance().removeListener(this);
                controller = null;
                isInit = false;
            }
        }

        @Override
        public void onNetworkChanged(int networkState) {
            // For example, a change to state 0 runs javascript:netWorkStatusChange(2).
            controller.loadUrl("javascript:netWorkStatusChange(" + getNetworkStatus(networkState) + ")");
        }
    }
}
