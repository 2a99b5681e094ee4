package com.alibaba.icbu.alisupplier.coreplugin.biz.pkg;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.icbu.alisupplier.utils.NetworkUtils;

/**
 * Under WIFI also downloads plugin packages;
 * otherwise only deploys the nested plugin packages.
 */
public class PluginPackageUpdaterFactory {
    
    public static IPluginPackageUpdater create(Context context) {
        boolean onWifi = NetworkUtils.getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
        return onWifi ? new WifiAndNestPluginPackageUpdater(context.getApplicationContext()) : new NestPluginPackageUpdater(context.getApplicationContext());
    }
    
}
