package com.alibaba.icbu.alisupplier.coreplugin.biz.pkg;

import android.content.Context;

import com.alibaba.icbu.alisupplier.utils.NetworkUtils;

/**
 * Under WIFI also downloads plugin packages;
 * otherwise only deploys the nested plugin packages.
 */
public class PluginPackageUpdaterFactory {
    
    public static IPluginPackageUpdater create(Context context) {
        // network type 1: WIFI
        boolean appInBackground = NetworkUtils.getNetworkType(context) == 1;
        return appInBackground ? new WifiAndNestPluginPackageUpdater(context.getApplicationContext()) : new NestPluginPackageUpdater(context.getApplicationContext());
    }
    
}
