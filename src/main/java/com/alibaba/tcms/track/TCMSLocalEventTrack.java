/*
 * Debug-only tracker that writes each event to logcat under the "TCMS.EventTrack" tag. It formats
 * the event through LogParameter using the shared SdkBaseInfo taken in init. Every overload ends
 * in one of two methods that return at once when SysUtil.isDebug() is false. Nothing is written to
 * a file or reported, so upload flags and the type have no effect on the output.
 */
package com.alibaba.tcms.track;

import android.content.Context;
import android.util.Log;

import com.alibaba.wxlib.util.SysUtil;

import java.util.Properties;

public class TCMSLocalEventTrack implements EventTrack {


    private static final String TAG = "TCMS.EventTrack";
    private SdkBaseInfo sdkBaseInfo;

    @Override
    public void init(Context context) {
        // Keeps a reference to the shared instance, so later helper updates appear in the output.
        // Before init this is null, and LogParameter.toString then yields only "|".
        sdkBaseInfo = SdkBaseInfoHelper.getInstance().getSdkBaseInfo();
    }

    @Override
    public void uninit() {

    }

    @Override
    public void commitEvent(String eventId, Properties properties, boolean needToUpload) {
        // The upload flag is ignored and false is passed instead. That is harmless, because the
        // flag is never read downstream.
        commitEvent(2, eventId, null, null, null, null, properties, false, null);
    }

    @Override
    public void commitEvent(String eventId, Properties properties) {
        commitEvent(2, eventId, null, null, null, null, properties, false, null);
    }

    @Override
    public void commitEvent(String eventId, String eventName, String appCustomRecord,
                            String arg2, String arg3, Properties properties, boolean needToUpload, String appKey) {
        // Normal events are also sent as type 2. The type is never used in the output anyway.
        commitEvent(2, eventId, eventName, appCustomRecord, arg2, arg3, properties, needToUpload, appKey);
    }

    @Override
    public void commitLowEvent(String eventId, Properties properties) {
        commitEvent(2, eventId, null, null, null, null, properties, false, null);
    }

    @Override
    public void commitLowEvent(String eventId, Properties properties, boolean needToUpload) {
        commitEvent(2, eventId, null, null, null, null, properties, needToUpload, null);
    }

    @Override
    public void commitLowEvent(String eventId, String eventName, String appCustomRecord,
                               String arg2, String arg3, Properties properties, boolean needToUpload) {
        commitEvent(2, eventId, eventName, appCustomRecord, arg2, arg3, properties, needToUpload, null);
    }

    @Override
    public void commitEvent(int type, String eventId, String eventName, String appCustomRecord, String arg2, String arg3, Properties properties, boolean needToUpload, String appKey) {
        // Outside debug builds every event is discarded before any formatting work is done.
        if (!SysUtil.isDebug()) {
            return;
        }

        // appKey fills LogParameter's override slot, so a non-empty value replaces the base appKey
        // in slot 8 of the line.
        LogParameter LogParameter = new LogParameter(
                sdkBaseInfo,
                eventId, eventName, appCustomRecord, arg2, arg3, properties, null, appKey
        );
        String msg = LogParameter.toString();
        Log.d(TAG, msg);
    }

    @Override
    public void commitLowEvent(String eventId, String eventName, String appCustomRecord, String arg2, String arg3, Properties properties, String crashString, boolean needToUpload) {
        if (!SysUtil.isDebug()) {
            return;
        }

        // Same as commitEvent, except that crash text is kept and no appKey override is passed.
        LogParameter LogParameter = new LogParameter(
                sdkBaseInfo,
                eventId, eventName, appCustomRecord, arg2, arg3, properties, crashString, null
        );
        String msg = LogParameter.toString();
        Log.d(TAG, msg);
    }

}
