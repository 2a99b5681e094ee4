/*
 * Routes Weex-style URLs into the QAP container: canRoute accepts a URL by substring match, and
 * open either points Weex at a remote debug server in debug builds or launches the URL as a QAP
 * page for the foreground account.
 */
package com.daldafen.launcher.container.qap;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.intl.android.container.base.IRouter;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

public class QapRouter implements IRouter {
    public static final String TAG = "Container_WeexRouter";

    static {
        ReportUtil.by(467048997);
        ReportUtil.by(-82054317);
    }

    @Override
    public boolean canRoute(String url) {
        return url.contains("_wx_tpl") || url.contains("wh_weex") || url.contains(".wx") || url.contains("_wx_devtool");
    }

    @Override
    public void open(Context context, String url) {
        // Debug handling needs a debug build, the marker in the URL and a non-empty _wx_devtool
        // query value. If the value is empty or missing, the URL falls through and opens as a
        // normal page. On success the engine reloads against the debug server and no page is
        // opened.
        if (AppContext.getInstance().isDebug() && url.contains("_wx_devtool")) {
            Uri uri = Uri.parse(url);
            String debugServer = uri.getQueryParameter("_wx_devtool");
            if (!TextUtils.isEmpty(debugServer)) {
                WXEnvironment.sRemoteDebugProxyUrl = debugServer;
                WXEnvironment.sDebugServerConnectable = true;
                WXSDKEngine.reload(context.getApplicationContext(), true);
                LogUtil.d(TAG, "start weex debug " + url);
                return;
            }
        }
        QAPAppPageIntent intent = new QAPAppPageIntent(16);
        intent.setPageValue(url);
        String foreLongNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        if (foreLongNick != null) {
            intent.setSpaceId(foreLongNick);
        }
        intent.setAppId("YOUR_QAP_APP_ID");
        try {
            // The context must be an Activity or the cast throws; a StartAppException is only
            // printed, so the caller is not told that the page failed to open.
            IWB.getInstance().startPage((Activity) context, intent);
            LogUtil.d(TAG, "start qap activity, url is " + url);
        } catch (StartAppException e) {
            e.printStackTrace();
        }
    }
}
