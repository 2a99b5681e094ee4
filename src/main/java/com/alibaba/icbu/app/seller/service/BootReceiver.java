/*
 * Broadcast receiver that calls BaseHelper.registerDaemonService with the given context for every
 * intent it receives, without checking the intent's action.
 */
package com.alibaba.icbu.app.seller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.app.seller.util.BaseHelper;

/**
 * <p>
 * 开机启动监听器
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseHelper.registerDaemonService(context);
    }

}
