/*
 * Picks one EventTrack per process and keeps it in a static field. If the local flag is on and
 * SysUtil.buyerApp() is true, it uses the debug-only logcat tracker. Otherwise the main process
 * gets the client tracker and any other process gets the log-file tracker. init is synchronized,
 * so the choice is made once. getEventTrack creates the tracker on first use with SysUtil.sApp.
 */
package com.alibaba.tcms.track;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wxlib.util.SysUtil;

/**
 * EventTrack管理类
 */
public class EventTrackManager {

    private static volatile EventTrack eventTrack; // 采集器代理

    // 是否启用本地采集器
    public static boolean ENABLE_LOCAL_EVENTTRACK = true;

    public static synchronized void init(Context context) {
        if(eventTrack == null) {
            EventTrack track;
            // 如果是买家版，直接走 TCMSLocalEventTrack
            if (ENABLE_LOCAL_EVENTTRACK && SysUtil.buyerApp()) {
                track = new TCMSLocalEventTrack();
            } else {
                String curProcessName = SysUtil.getCurProcessName(context);
                // A null or empty process name counts as not the main process, so that case gets
                // the log-file tracker.
                boolean isMainProcess = !TextUtils.isEmpty(curProcessName) && curProcessName.equals(SysUtil.getMainProcessName(context));
                if (isMainProcess) {
                    // 主进程用TCMClientEventTrack(XPushManager.getInstance())
                    track = new TCMClientEventTrack();
                } else {
                    // 非主进程用TCMLogEventTrack(LogTrack)
                    track = new TCMLogEventTrack();
                }
            }
            track.init(context);
            // The field is published only after track.init returns, so readers of the volatile
            // field never see a tracker before its init.
            eventTrack = track;
        }
    }

    public static void uninit() {
        if (eventTrack != null) {
            eventTrack.uninit();
        }
    }

    public static EventTrack getEventTrack() {
        if (eventTrack == null) {
            init(SysUtil.sApp);}
            return eventTrack;
    }

}
