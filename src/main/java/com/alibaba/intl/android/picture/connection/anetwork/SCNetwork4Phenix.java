/*
 * Registers a network-quality listener with anetwork's Monitor and passes slow or not-slow changes
 * on to Phenix's scheduler. loadNetwork4Phenix must run first to set sInited; before that,
 * setupQualityChangedMonitor returns without doing anything. After the listener is registered,
 * hasSetupped makes later calls return early, so the listener is added once.
 */
package com.alibaba.intl.android.picture.connection.anetwork;

import android.content.Context;

import anet.channel.monitor.INetworkQualityChangeListener;
import anet.channel.monitor.NetworkSpeed;
import anet.channel.monitor.QualityChangeFilter;

import anetwork.channel.monitor.Monitor;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.network.NetworkQualityListener;
import com.taobao.rxm.schedule.SchedulerSupplier;
import com.taobao.tcommon.log.FLog;

/**
 * 网络质量监听设置
 */
public class SCNetwork4Phenix {

    private static boolean sInited;
    private static boolean hasSetupped;

    public static void loadNetwork4Phenix(Context context) {
        sInited = true;
        setupQualityChangedMonitor();
    }

    public static void setupQualityChangedMonitor() {
        if (!sInited) {
            return;
        }
        if (hasSetupped) {
            return;
        }
        //网络质量监听设置
        Monitor.addListener(new INetworkQualityChangeListener() {
            @Override
            public void onNetworkQualityChanged(NetworkSpeed lastQuality) {
                if (FLog.isLoggable(3)) {
                    // The speed value is multiplied by 1024 and cut to int only for this log line.
                    UnitedLog.d("Network", "network speed detect: %dK/s", (int) (Monitor.getNetSpeedValue() * 1024));
                }
                //Phenix 网络质量监听
                SchedulerSupplier scheduler = Phenix.instance().schedulerBuilder().build();
                if (scheduler instanceof NetworkQualityListener) {
                    ((NetworkQualityListener) scheduler)
                            .onNetworkQualityChanged(lastQuality == NetworkSpeed.Slow);
                }
            }
        }, new QualityChangeFilter() {
            @Override
            public boolean detectNetSpeedSlow(double v) {
                // At or below 30 counts as slow: 30 is slow, 30.5 is not.
                return v <= 30;
            }
        });
        if (FLog.isLoggable(4)){
            UnitedLog.i("SCNetwork4Phenix", "network quality monitor setup");
        }
        // Set only after addListener returns, so if registration throws, a later call tries again.
        hasSetupped = true;
    }
}
