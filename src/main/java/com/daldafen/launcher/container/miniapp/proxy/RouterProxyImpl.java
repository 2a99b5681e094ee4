/*
 * Sends each URL opened from a mini-app through the container router with a from=miniapp marker,
 * which HybridRouter looks for.
 */
package com.daldafen.launcher.container.miniapp.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class RouterProxyImpl implements IRouterProxy {
    static {
        ReportUtil.by(-1558776790);
        ReportUtil.by(-2110484127);
    }

    @Override
    public void openURL(Context context, Page page, String url, Bundle bundle) {
        try {
            // Picks the separator by whether a ? exists: a/b becomes a/b?from=miniapp, and a/b?x=1
            // becomes a/b?x=1&from=miniapp.
            String miniappUrl = url + (url.contains("?") ? "&" : "?") + "from=miniapp";
            // The cast needs an Activity context; otherwise the ClassCastException is caught and
            // only printed.
            ContainerRouter.getsInstance().router((Activity)context, miniappUrl);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
