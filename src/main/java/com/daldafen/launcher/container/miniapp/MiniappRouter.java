/*
 * Opens mini-app links in Triver. canRoute accepts URLs whose host matches one fixed host,
 * ignoring case, and open starts the app with launch extras. On the first open it also registers a
 * receiver that releases all running apps when a logout event arrives.
 */
package com.daldafen.launcher.container.miniapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.intl.android.container.base.IRouter;
import com.alibaba.triver.Triver;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MiniappRouter implements IRouter {
    /**
     * Set after the first registration so that later opens skip it. Being static, it lasts for the
     * whole process.
     */
    private static boolean hasRegister = false;

    static {
        ReportUtil.by(1924985273);
        ReportUtil.by(-82054317);
    }

    @Override
    public boolean canRoute(String url) {
        return "m.duanqu.com".equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    public void open(Context context, String url) {
        Uri mUri = Uri.parse(url);
        if (mUri == null) {
            return;
        }
        if (!hasRegister) {
            IntentFilter intentFilter = new IntentFilter(
                "AliSellerAccount");
            // Registered on the application context rather than the caller's, and marked not
            // exported, so only broadcasts from this app reach it.
            ContextCompat.registerReceiver(CoreApiImpl.getInstance().getAppContextImpl().getContext(), new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getStringExtra("event");
                    // Only an event extra equal to logout acts; any other event is ignored.
                    if ("logout".equals(action)) {
                        Triver.releaseAllApp();
                    }
                }
            }, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            hasRegister = true;
        }

        //这里配置参数表示TRiver启动后首页面是否在主进程
        Bundle extra = new Bundle();
        // getBooleanQueryParameter treats any value other than false or 0 as true, so
        // mainProcess=1 also sets the flag, while a missing parameter does not.
        if (mUri.getBooleanQueryParameter("mainProcess", false)) {
            extra.putBoolean("_main_process", true);
        }
        // elapsedRealtime is unaffected by wall-clock changes, so the start timestamp stays
        // comparable with other uptime readings.
        extra.putLong("jumpAppStartTimeStamp", SystemClock.elapsedRealtime());
        Triver.openApp(context.getApplicationContext(), Uri.parse(url), extra);
    }
}
