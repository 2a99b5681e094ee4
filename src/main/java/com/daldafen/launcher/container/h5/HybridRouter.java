/*
 * Routes web links tagged for the mini-app flow into the in-app H5 activity. canRoute accepts only
 * links that start with http and carry the from=miniapp marker, and open strips that marker before
 * it launches the page for the current account. It pairs with RouterProxyImpl, which appends the
 * same marker.
 */
package com.daldafen.launcher.container.h5;

import android.content.Context;
import android.util.Log;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.CustomH5PluginActivity;
import com.alibaba.intl.android.container.base.IRouter;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class HybridRouter implements IRouter {

    public static final String TAG = "Container_WeexRouter";

    static {
        ReportUtil.by(-356269774);
        ReportUtil.by(-82054317);
    }

    @Override
    public boolean canRoute(String url) {
        // The prefix test matches both http and https, and a null url throws here.
        if (url.startsWith("http")) {
            if (url.contains("from=miniapp")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void open(Context context, String url) {
        try {

            url = url.replace("&from=miniapp","").replace("?from=miniapp","");

            IAccount userContextImpl = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
            // Launches from the global application context rather than the context passed in. Any
            // failure is logged and swallowed.
            CustomH5PluginActivity.start(AppContext.getInstance().getContext(), userContextImpl,
                "回看", false,
                url, true, false, true);
        }catch (Exception e){
            Log.e(TAG, "open url failed: " + url, e);
        }
    }
}
