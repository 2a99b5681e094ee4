/*
 * Event tracker for processes other than the main one, backed by the LogTrack file logger. init
 * fills the shared SdkBaseInfo with the package name, app version, network type, app key and
 * device id, and then starts LogTrack. Each commit overload forwards to a LogTrack commit. Normal
 * events use type 1, low-frequency events use type 2, and crash text is kept only by the crash
 * overload.
 */
package com.alibaba.tcms.track;

import android.content.Context;

import com.alibaba.tcms.DeviceInfo;
import com.alibaba.tcms.TCMPushIO;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.network.NetworkManager;

import java.util.Properties;

/**
 * 主要用于日志文件统计
 */
public class TCMLogEventTrack implements EventTrack {
    @Override
    public void init(Context context) {
        // Any throw here is swallowed. If it happens before the last step, LogTrack.init never
        // runs, its executor stays null and every later commit is dropped.
        try {
            SdkBaseInfoHelper baseInfoHelper = SdkBaseInfoHelper.getInstance();
            baseInfoHelper.setAppInfo(context);
            baseInfoHelper.setNetwork(NetworkManager.getInstance().getLastCommuType());
            baseInfoHelper.setAppKey(XPushManager.appKey);
            TCMResult<DeviceInfo> deviceInfo = TCMPushIO.getInstance().getDeviceId(context);
            // The device id is set only when the lookup succeeds. Otherwise that field keeps
            // whatever value it had before.
            if (deviceInfo.isSuccess()) {
                baseInfoHelper.setDeviceId(deviceInfo.getData().deviceId);
            }
            LogTrack.getInstance().init(context);
        } catch (Throwable e) {
        }
    }

    @Override
    public void uninit() {
        LogTrack.getInstance().uninit();
    }

    @Override
    public void commitEvent(String eventId, Properties properties, boolean needReport) {
        LogTrack.getInstance().commitEvent(eventId, properties, needReport);
    }

    @Override
    public void commitEvent(String eventName, Properties properties) {
        commitEvent(eventName, properties, false);
    }

    @Override
    public void commitEvent(String eventId, String eventName, String appCustomRecord,
                            String arg2, String arg3, Properties properties, boolean needReport, String appKey) {
        // crashString is always null on this path. The eventName argument lands in LogTrack's page
        // slot.
        LogTrack.getInstance().commitEvent(1, eventId, eventName, appCustomRecord, arg2, arg3, properties,
                null, needReport, appKey);
    }

    @Override
    public void commitLowEvent(String eventName, Properties properties) {
        LogTrack.getInstance().commitLowEvent(eventName, properties);
    }

    @Override
    public void commitLowEvent(String eventName, Properties properties, boolean needReport) {
        LogTrack.getInstance().commitLowEvent(eventName, properties, needReport);
    }

    @Override
    public void commitLowEvent(String eventId, String eventName, String appCustomRecord,
                               String arg2, String arg3, Properties properties, boolean needReport) {
        // Routes through this class's own nine-argument commitEvent with type 2 and no appKey.
        commitEvent(2, eventId, eventName, appCustomRecord, arg2, arg3, properties, needReport, null);
    }


    @Override
    public void commitEvent(final int type, final String eventId, final String eventName,
                            final String appCustomRecord, final String arg2, final String arg3,
                            final Properties properties, final boolean needReport, final String appKey) {
        // The type is passed through as given, and crash text is always null here.
        LogTrack.getInstance().commitEvent(type, eventId, eventName, appCustomRecord, arg2, arg3, properties,
                null, needReport, appKey);
    }

    @Override
    public void commitLowEvent(String eventId, String eventName, String appCustomRecord, String arg2, String arg3, Properties properties, String crashString, boolean needReport) {
        // The only overload that forwards crash text, always as type 2 with no appKey.
        LogTrack.getInstance().commitEvent(2, eventId, eventName, appCustomRecord, arg2, arg3, properties,
                crashString, needReport, null);
    }

}
