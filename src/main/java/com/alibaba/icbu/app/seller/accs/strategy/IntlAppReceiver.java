/*
 * Tells the ACCS SDK which service class handles each service id, and reacts to app and user bind
 * results. A static map, filled in a static block and optionally extended by addPowerMsgService,
 * backs both getService and getAllServices. A successful app bind (event 200) records the state
 * and then binds the current user, so user binding follows app binding. The other callbacks only
 * log.
 */
package com.alibaba.icbu.app.seller.accs.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.accs.AccsInitializer;
import com.alibaba.icbu.app.seller.accs.AccsUtil;
import com.alibaba.icbu.app.seller.accs.innerpush.InappPushService;
import com.taobao.accs.IAppReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class IntlAppReceiver implements IAppReceiver {

    private static final String DEFAULT_AGOO_SERVICE = "org.android.agoo.accs.AgooService";

    /**
     * Shared by every instance. getAllServices hands out this same map, not a copy, so later
     * additions are visible to anyone holding it.
     */
    private static Map<String, String> serviceMap = new HashMap<>();

    /**
     * Set to true only on a successful app bind; nothing in this class sets it back to false.
     */
    static AtomicBoolean sIsBindApp = new AtomicBoolean(false);


    private final Context mApplication;

    static {
        //org.android.agoo.accs.AgooService
        serviceMap.put("ICBU-mobile", DEFAULT_AGOO_SERVICE);
        serviceMap.put("agooAck", DEFAULT_AGOO_SERVICE);
        serviceMap.put("agooSend", DEFAULT_AGOO_SERVICE);
        serviceMap.put("agooTokenReport", DEFAULT_AGOO_SERVICE);
        serviceMap.put("pushDispatcher", DEFAULT_AGOO_SERVICE);

        // This id must match the one PriveTecPushListener checks, or inapp pushes reach no
        // listener.
        serviceMap.put("icbu-mobile-inapp-push", InappPushService.class.getName());
    }

    /**
     * Routes both power message service ids to one receiver class. Entries added here are seen by
     * later getService calls.
     */
    public static void addPowerMsgService() {
        serviceMap.put("powermsg", "com.alibaba.android.powermsgbridge.AccsReceiverService");
        serviceMap.put("pmmonitor", "com.alibaba.android.powermsgbridge.AccsReceiverService");
    }

    public IntlAppReceiver(Context application) {
        mApplication = application.getApplicationContext();
    }

    @Override
    public void onData(String userId, String dataId, byte[] bytes) {
        AccsUtil.d("IntlAppReceiver.onData[userId=", userId, ", dataId=", dataId, "]");
    }

    @Override
    public void onBindApp(int event) {
        // 200 is the success code in every bind callback here; any other value is logged as an
        // error code.
        if (event == 200) {
            // 绑定accs成功
            AccsInitializer.setBindAccsSuccess(true);
            sIsBindApp.set(true);
            AccsUtil.d("IntlAppReceiver.onBindApp[SUCCESS=", String.valueOf(event), "]");
            // User binding starts only after the app bind succeeds, using the user id
            // AccsInitializer currently holds.
            AccsInitializer.bindUser(mApplication, AccsInitializer.getUserId());
        }else{
            AccsInitializer.setBindAccsSuccess(false);
            AccsUtil.d("IntlAppReceiver.onBindApp.onBindApp[errorCode=", String.valueOf(event), "]");
        }
    }

    @Override
    public void onUnbindApp(int event) {
        if(event==200){
            AccsUtil.d("IntlAppReceiver.onUnbindApp[SUCCESS=", String.valueOf(event), "]");
        }else{
            AccsUtil.d("IntlAppReceiver.onUnbindApp[errorCode=", String.valueOf(event), "]");
        }

    }

    @Override
    public void onBindUser(String userId, int result) {
        if (result == 200) {
            AccsUtil.d("IntlAppReceiver.onBindUser[userId=", userId, ",SUCCESS=", String.valueOf(result), "]");
        }else{
            AccsUtil.d("IntlAppReceiver.onBindUser[userId=", userId, ",errorCode=", String.valueOf(result), "]");
        }
    }

    @Override
    public void onUnbindUser(int code) {
        AccsUtil.d("onUnbindUser-->>errorCode: ", String.valueOf(code), "]");
    }

    @Override
    public void onSendData(String dataId, int errorCode) {
        AccsUtil.d("onSendData-->>errorCode: ", String.valueOf(errorCode), ", dataId: " , dataId ,"]");
    }


    @Override
    public String getService(String serviceId) {
        AccsUtil.d("getService-->>serviceId: ", serviceId, "]");
        String service = serviceMap.get(serviceId);
        // Unmapped ids, and any id mapped to an empty string, yield "" rather than null. For
        // example, "unknown" returns "" while "agooAck" returns the Agoo service class name.
        if(!TextUtils.isEmpty(service)){
            return service;
        }
        return "";
    }

    @Override
    public Map<String, String> getAllServices() {
        AccsUtil.d("getAllServices-->>");
        return serviceMap;
    }
}
