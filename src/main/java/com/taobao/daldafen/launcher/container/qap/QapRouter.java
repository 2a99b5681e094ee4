/*
 * Routes URLs to either a QAP plugin or a Weex page inside the IWB container. `canRoute` selects
 * URLs by substring markers or a "qap" prefix. `open` first handles a debug-only devtool link,
 * then dispatches on the prefix. Both open paths take the app id from the "appId" query parameter
 * and strip it from the URL before passing the URL on.
 */
package com.taobao.daldafen.launcher.container.qap;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.intl.android.container.base.IRouter;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

import org.json.JSONObject;

public class QapRouter implements IRouter {

    public static final String TAG = "Container_WeexRouter";
    public static final String DEFAULT_QAP_APPKEY = "YOUR_QAP_APPKEY";

    @Override
    public boolean canRoute(String newurl) {
        // Plain substring tests, so a marker anywhere in the URL matches, including inside a query
        // value; a null URL throws.
        return newurl.contains("_wx_tpl")
            || newurl.contains("wh_weex")
            || newurl.contains(".wx")
            || newurl.contains("_wx_devtool")
            || newurl.startsWith("qap");
    }

    @Override
    public void open(Context context, String newurl) {
        //开启wxdebug
        if (newurl.contains("_wx_devtool") && AppContext.getInstance().isDebug()) {
            Uri dataUri = Uri.parse(newurl);
            String devtool = dataUri.getQueryParameter("_wx_devtool");
            if (!TextUtils.isEmpty(devtool)) {
                WXEnvironment.sRemoteDebugProxyUrl = devtool;
                WXEnvironment.sDebugServerConnectable = true;
                WXSDKEngine.reload(context.getApplicationContext(), true);
                LogUtil.d(TAG, "start weex debug " + newurl);
                return;
            }
        }

        if (newurl.startsWith("qap")) {
            openQap(newurl);
        } else {
            openWeex(context, newurl);
        }
    }

    /**
     * Returns the "appId" query value, or DEFAULT_QAP_APPKEY when it is missing or empty or
     * parsing throws; the null-Uri branch returns the whole URL instead.
     */
    public String getAppId(String url) {
        String appKey = DEFAULT_QAP_APPKEY;
        try {
            Uri dataUri = Uri.parse(url);
            if (dataUri == null) {
                return url;
            }
            appKey = dataUri.getQueryParameter("appId");
            if (TextUtils.isEmpty(appKey)) {
                appKey = DEFAULT_QAP_APPKEY;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appKey;
    }

    public void openWeex(Context context, String url) {

        QAPAppPageIntent intent = new QAPAppPageIntent(16);
        // The space id is set only when a fore account long nick exists.
        String foreLongNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        if (foreLongNick != null) {
            intent.setSpaceId(foreLongNick);
        }
        intent.setAppId(getAppId(url));
        // Only the "&appId=value" form is removed, so an id given as the first query parameter
        // stays in the page value.
        if (url.contains("appId")) {
            url = url.replace("&appId=" + getAppId(url), "");
        }
        intent.setPageValue(url);
        try {
            // The context is cast to Activity, so callers must pass an Activity; a
            // ClassCastException is not caught here.
            IWB.getInstance().startPage((Activity) context, intent);
            LogUtil.d(TAG, "start qap activity, url is " + url);
        } catch (StartAppException e) {
            e.printStackTrace();
        }
    }

    public void openQap(String url) {
        try {
            JSONObject protocolData = new JSONObject();
            protocolData.put("appkey", getAppId(url));
            JSONObject page = new JSONObject();
            if (url.contains("appId")) {
                if (url.contains("&appId")) {
                    url = url.replace("&appId=" + getAppId(url), "");
                } else {
                    url = url.replace("appId=" + getAppId(url), "");
                }
                if (url.endsWith("?")) {
                    url = url.replace("?", "");
                }
            }
            page.put("url", url);
            // The page is stored as a JSON string nested inside protocolData rather than as an
            // object.
            protocolData.put("page", page.toString());


            Uri protocolUri = UniformUri.buildProtocolUri("openPlugin", protocolData.toString(), "home_widget");
            UniformCallerOrigin origin = UniformCallerOrigin.QN;
            // Passes the fore account's user id as the caller id; any failure in building or
            // executing the protocol is printed and swallowed.
            long currentLongNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
            UniformUriExecutor.create().execute(protocolUri, origin, currentLongNick, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
