/*
 * Builds the tracking and network values attached to each request: session id, IMSI, tracking step
 * and network type. Every value put in the map is non-null, and empty sources become empty
 * strings. The IMSI is looked up and kept in the singleton, while the other values are read fresh
 * on each call.
 */
package com.daldafen.launcher.config;

import android.alibaba.support.util.DeviceUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.extras.RequestExtrasBuilder;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class DynamicRequestExtrasBuilder implements RequestExtrasBuilder {
    static {
        ReportUtil.by(-1576125758);
        ReportUtil.by(-10793949);
    }

    private DynamicRequestExtrasBuilder() {
    }

    public static RequestExtrasBuilder getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public Map<String, String> buildExtras(String apiName, String v) {
        Application application = SourcingBase.getInstance().getApplicationContext();
        if (application == null) {
            // Before the application context exists the caller gets null instead of an empty map.
            return null;
        }

        HashMap<String, String> extras = new HashMap<>();
        // Starts as "unknown", so if getTbsUtSid throws, the value sent is "unknown"; a null or
        // empty result becomes "".
        String sid = "unknown";
        BusinessTrackInterface utInterface = BusinessTrackInterface.getInstance();
        // The step is "" when no tracking interface instance exists.
        String step = (utInterface != null) ? String.valueOf(utInterface.getStep()) : "";
        String network = NetworkUtil.getNetworkType(application);
        // The cached IMSI is reused once set; while it stays empty the lookup is retried on each
        // call, and a null result leaves the field unchanged.
        if (TextUtils.isEmpty(imsi)) {
            String directImsi = DeviceUtil.getImsiByUTDevice(application);
            if (directImsi != null) {
                imsi = directImsi;
            }
        }

        String imeiImsi = imsi;
        try {
            sid = DeviceUtil.getTbsUtSid();
        } catch(Exception e){

        }
        if (TextUtils.isEmpty(sid)) {
            sid = "";
        }
        if (TextUtils.isEmpty(imeiImsi)) {
            imeiImsi = "";
        }
        if (TextUtils.isEmpty(network)) {
            network = "";
        }

        extras.put("utSessionId", sid);
        extras.put("utImeisi", imeiImsi);
        extras.put("utStep", step);
        // The same network type is sent under both "networkType" and "network".
        extras.put("networkType", network);
        extras.put("network", network);
        return extras;
    }

    /**
     * Holds the IMSI across calls of the shared instance.
     */
    private String imsi = null;

    private static class InstanceHolder {
        static {
            ReportUtil.by(-2111426333);
        }

        static RequestExtrasBuilder instance = new DynamicRequestExtrasBuilder();
    }
}
