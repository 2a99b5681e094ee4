/*
 * Routes URLs for one host into Triver mini apps. canRoute decides which URLs it handles, and open
 * launches the app with a launch bundle. On the first open it also registers a logout listener for
 * the whole process.
 */
package com.taobao.daldafen.launcher.container.miniapp;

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

public class MiniappRouter implements IRouter {
    /**
     * Static, so the logout receiver is registered once per process no matter how many router
     * instances exist.
     */
    private static boolean hasRegister = false;

    @Override
    public boolean canRoute(String url) {
       // The host is compared case-insensitively; a URL with no host gives null, which never
       // matches.
       if ("m.duanqu.com".equalsIgnoreCase(Uri.parse(url).getHost())){
           return true;
       }
        return false;
    }

    @Override
    public void open(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return;
        }
        // The receiver is registered on the application context and never unregistered, so it
        // lives as long as the process.
        if (!hasRegister){
            IntentFilter intentFilter = new IntentFilter("AliSellerAccount");
            ContextCompat.registerReceiver(CoreApiImpl.getInstance().getAppContextImpl().getContext(), new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Only the "logout" event closes the running mini apps; other events on this
                    // action are ignored.
                    if ("logout".equals(intent.getStringExtra("event"))){
                        Triver.releaseAllApp();
                    }
                }
            },intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            hasRegister = true;
        }

        Bundle bundle = new Bundle();

        // getBooleanQueryParameter treats "false" and "0" as false and any other value as true;
        // for example mainProcess=1 sets _main_process.
        if (uri.getBooleanQueryParameter("mainProcess", false)) {
            bundle.putBoolean("_main_process", true);
        }
        // Stores the elapsed-realtime clock at launch under jumpAppStartTimeStamp, so the value is
        // in milliseconds since boot.
        bundle.putLong("jumpAppStartTimeStamp", SystemClock.elapsedRealtime());

        // The application context is used, so the caller's Activity is not handed to Triver.
        Triver.openApp(context.getApplicationContext(), Uri.parse(url), bundle);

    }
}
