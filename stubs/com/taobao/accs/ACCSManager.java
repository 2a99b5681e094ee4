/*
 * Stand-in for the push channel SDK (accs): the static face of the push channel. Binding a
 * service and sending data go to the push server over HTTP (AccsGateway, this machine by default);
 * the answer, or the network error, reaches the service's data listener.
 */
package com.taobao.accs;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.utl.UtilityImpl;

public class ACCSManager {
    private static final Map<String, AccsAbstractDataListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Map<String, String> SERVICES = new ConcurrentHashMap<>();
    private static volatile String sAppKey;
    private static volatile int sEnv;

    /** One piece of data for a service, to a user (or none). */
    public static class AccsRequest {
        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;
        public String tag;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId == null ? UUID.randomUUID().toString() : dataId;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    public static void setAppkey(Context context, String appKey, int env) {
        sAppKey = appKey;
        sEnv = env;
    }

    public static String[] getAppkey(Context context) {
        return sAppKey == null ? new String[0] : new String[]{sAppKey};
    }

    /**
     * As in ACCSClient, this only tells whether the last gateway call got any HTTP answer, not
     * whether a live channel to the push server is open as the SDK reports.
     */
    public static boolean isAccsConnected(Context context) {
        return AccsGateway.isConnected();
    }

    public static boolean isNetworkReachable(Context context) {
        return context == null || UtilityImpl.isNetworkConnected(context);
    }

    public static void registerSerivce(Context context, String serviceId, String serviceClassName) {
        if (serviceId != null && serviceClassName != null) {
            SERVICES.put(serviceId, serviceClassName);
        }
    }

    public static void registerDataListener(Context context, String serviceId, AccsAbstractDataListener listener) {
        if (serviceId != null && listener != null) {
            LISTENERS.put(serviceId, listener);
        }
    }

    public static void unRegisterDataListener(Context context, String serviceId) {
        if (serviceId != null) {
            LISTENERS.remove(serviceId);
        }
    }

    private static Map<String, String> fields(String serviceId) {
        Map<String, String> fields = new HashMap<>();
        fields.put("appKey", sAppKey);
        fields.put("env", String.valueOf(sEnv));
        fields.put("serviceId", serviceId);
        return fields;
    }

    public static void bindService(Context context, final String serviceId) {
        AccsGateway.callAsync(() -> {
            AccsGateway.Result result = AccsGateway.call("bindService", fields(serviceId), null);
            AccsAbstractDataListener l = LISTENERS.get(serviceId);
            if (l != null) {
                l.onBind(serviceId, result.code, null);
            }
        });
    }

    public static void unbindService(Context context, final String serviceId) {
        AccsGateway.callAsync(() -> {
            AccsGateway.Result result = AccsGateway.call("unbindService", fields(serviceId), null);
            AccsAbstractDataListener l = LISTENERS.get(serviceId);
            if (l != null) {
                l.onUnbind(serviceId, result.code, null);
            }
        });
    }

    /** Sends the data and gives back its data id; the result reaches the service's listener. */
    public static String sendData(Context context, final AccsRequest request) {
        if (request == null) {
            return null;
        }
        AccsGateway.callAsync(() -> {
            Map<String, String> fields = fields(request.serviceId);
            fields.put("dataId", request.dataId);
            fields.put("userId", request.userId);
            fields.put("tag", request.tag);
            AccsGateway.Result result = AccsGateway.call("sendData", fields, request.data == null ? new byte[0] : request.data);
            AccsAbstractDataListener l = LISTENERS.get(request.serviceId);
            if (l != null) {
                l.onSendData(request.serviceId, request.dataId, result.code, null);
                if (result.isSuccess()) {
                    l.onResponse(request.serviceId, request.dataId, result.code, result.body, null);
                }
            }
        });
        return request.dataId;
    }
}
