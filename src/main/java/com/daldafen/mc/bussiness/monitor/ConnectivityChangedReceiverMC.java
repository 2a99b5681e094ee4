/*
 * Listens for system connectivity broadcasts and republishes each one on MsgBus as a
 * NetworkChangeEvent, true when connected and false otherwise. On loss it also calls
 * RainbowMonitorUtils.startMonitor(4). init registers a receiver on the application context, and
 * it must run before any events are delivered.
 */
package com.daldafen.mc.bussiness.monitor;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.NetworkChangeEvent;
import com.alibaba.icbu.alisupplier.bizbase.common.utils.PermissionUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.daldafen.mc.bussiness.push.RainbowMonitorUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.NetworkUtils;

public class ConnectivityChangedReceiverMC extends BroadcastReceiver {
    static {
        ReportUtil.by(1060700570);
    }

    public static void init(){
        try {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // Each call registers a new receiver instance, so a second init delivers every
            // broadcast twice; any registration exception is swallowed and leaves no receiver.
            AppContext.getInstance().getContext().registerReceiver(new ConnectivityChangedReceiverMC(),filter);
        }catch (Exception e){

        }

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without ACCESS_NETWORK_STATE the connectivity check cannot run, so the broadcast is
        // dropped and no event is posted.
        if (!PermissionUtils.hasPermission(AppContext.getInstance().getContext(), Manifest.permission.ACCESS_NETWORK_STATE)) {
            return;
        }
        if (!NetworkUtils.isConnected(context)) {
            RainbowMonitorUtils.startMonitor(4);
            MsgBus.postMsg(new NetworkChangeEvent(false));
        }else {
            MsgBus.postMsg(new NetworkChangeEvent(true));
        }

    }
}
