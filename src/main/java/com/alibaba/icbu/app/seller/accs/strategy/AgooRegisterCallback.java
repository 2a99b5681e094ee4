/*
 * Receives the result of Agoo device registration and records it in AccsInitializer. On success it
 * also stops listening for system network changes and binds the current user id to Agoo.
 */
package com.alibaba.icbu.app.seller.accs.strategy;

import android.content.Context;

import com.alibaba.icbu.app.seller.accs.AccsInitializer;
import com.alibaba.icbu.app.seller.accs.AccsUtil;
import com.taobao.agoo.IRegister;

public class AgooRegisterCallback extends IRegister {

    private final Context mApplication;

    public AgooRegisterCallback(Context application) {
        // Keeps only the application context, so the callback does not hold on to an activity
        // passed in.
        mApplication = application.getApplicationContext();
    }

    @Override
    public void onSuccess(String taobaoDeviceToken) {
        if (AccsUtil.isDebug()) {
            AccsUtil.d("AgooRegisterCallback.onSuccess[taobaoDeviceToken=", taobaoDeviceToken, "]");
        }
        AccsInitializer.setBindAgooSuccess(true);
        AccsInitializer.unregisterNetworkListenerBroadcastReceiver(mApplication);//注销监听系统网络变化的广播
        AccsInitializer.bindAgooUserId(mApplication, AccsInitializer.getUserId());
    }

    @Override
    public void onFailure(String errorCode, String errorMsg) {
        AccsInitializer.setBindAgooSuccess(false);
        if (AccsUtil.isDebug()) {
            AccsUtil.d("AgooRegisterCallback.onFailure[errorCode=" + errorCode, ", errorMsg=", errorMsg, "]");
        }
    }
}
