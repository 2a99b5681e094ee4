/*
 * Owns the single SdkBaseInfo instance for the process and fills its fields through setters. Every
 * getSdkBaseInfo caller receives that same mutable object, so a setter call changes the base data
 * of every log line built afterwards.
 */
package com.alibaba.tcms.track;

import android.content.Context;

import com.alibaba.tcms.network.CommuType;
import com.alibaba.wxlib.util.ApplicationBuildInfo;

public class SdkBaseInfoHelper {

    private static SdkBaseInfoHelper INSTANCE = new SdkBaseInfoHelper();

    /**
     * Created once with the helper. Each setter writes one field straight into it.
     */
    private final SdkBaseInfo sdkBaseInfo = new SdkBaseInfo();

    private SdkBaseInfoHelper() {

    }

    public static SdkBaseInfoHelper getInstance() {
        return INSTANCE;
    }


    public SdkBaseInfo getSdkBaseInfo() {
        return sdkBaseInfo;
    }

    public void setAppKey(String appKey) {
        sdkBaseInfo.appKey = appKey;
    }

    public void setDeviceId(String deviceId){
        sdkBaseInfo.deviceId = deviceId;
    }

    public void setAppInfo(Context context) {
        sdkBaseInfo.appName = context.getPackageName();
        sdkBaseInfo.appVersion = ApplicationBuildInfo.getAppVersionName();
    }

    public void setTTID(String ttid) {
        sdkBaseInfo.ttid = ttid;
    }

    public void setNetwork(CommuType commuType) {
        // Only the access field is set here. ip, carrier and accessSubtype are not set by any
        // method of this class.
        sdkBaseInfo.access = commuType.getType();
    }
}
