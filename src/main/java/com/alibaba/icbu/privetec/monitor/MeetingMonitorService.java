package com.alibaba.icbu.privetec.monitor;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.taobao.orange.OrangeConfig;

/**
 * Routes meeting samples to the volume, upload and download monitors, and sends their merged
 * totals when the meeting ends. Every public method first checks isEnable, so a disabled switch
 * turns each of them into a no-op. Only the volume monitor is started and stopped here; the other
 * two stay enabled from construction.
 */
public class MeetingMonitorService {

    private final MeetingVolumeMonitor mMeetingVolumeMonitor = new MeetingVolumeMonitor();
    private final MeetingPublishMonitor mMeetingPublishMonitor = new MeetingPublishMonitor();
    private final MeetingSubscribeMonitor mMeetingSubscribeMonitor = new MeetingSubscribeMonitor();

    /**
     * Null until the first read; after that it caches the switch for the life of this object, so
     * later config changes are not seen.
     */
    private Boolean mBeEnable;


    private boolean isEnable() {
        if (null ==  mBeEnable) {
            // Only the exact string "true" enables monitoring, and the fallback argument is also
            // "true".
            mBeEnable = "true".equals(OrangeConfig.getInstance().getConfig("meeting_fun","enable","true"));
        }
        return mBeEnable;
    }

    /**
     * 监听上行事件
     * @param sendBytes 已发送字节数
     */
    public void monitorPublish(long sendBytes) {
        if (!isEnable()) {
            return;
        }
        mMeetingPublishMonitor.onEvent(sendBytes);
    }

    /**
     * 监听下行事件
     * @param receiveBytes 已接收字节数
     */
    public void monitorSubscribe(long receiveBytes) {
        if (!isEnable()) {
            return;
        }
        mMeetingSubscribeMonitor.onEvent(receiveBytes);
    }

    /**
     * 监听音量事件
     * @param volume 音量
     */
    public void monitorVolume(int volume) {
        if (!isEnable()) {
            return;
        }
        mMeetingVolumeMonitor.onEvent(volume);
    }

    /**
     * 会议结束 去上报数据
     */
    public void onMeetingEnd() {
        if (!isEnable()) {
            return;
        }
        TrackMap trackMap = new TrackMap();
        // Each monitor contributes its abnormal and meeting duration pair, or null when no meeting
        // launch time is set.
        trackMap.addMapAll(mMeetingVolumeMonitor.reportInfoWhenMeetingFinish());
        trackMap.addMapAll(mMeetingPublishMonitor.reportInfoWhenMeetingFinish());
        trackMap.addMapAll(mMeetingSubscribeMonitor.reportInfoWhenMeetingFinish());
        LogUtil.d("ICBU-Meeting_Monitor", "结束上报:" + trackMap);
        trackMap.addMapAll(TrackUtil.getCommonTrackMap());
        // The event carries the common tracking fields plus the merged monitor data.
        MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Meeting_Statistics",
                TrackUtil.getCommonTrackMap().addMapAll(trackMap));
    }

    public void startMonitorVolume() {
        if (!isEnable()) {
            return;
        }
        mMeetingVolumeMonitor.start();
    }

    public void stopMonitorVolume() {
        if (!isEnable()) {
            return;
        }
        mMeetingVolumeMonitor.stop();
    }
}
