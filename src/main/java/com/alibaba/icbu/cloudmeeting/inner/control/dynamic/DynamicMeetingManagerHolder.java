package com.alibaba.icbu.cloudmeeting.inner.control.dynamic;

import com.alibaba.icbu.cloudmeeting.base.IDynamicMeetingManager;
import com.alibaba.icbu.meeting.NonPlayMultiMeetingDynamicManager;

/**
 * Holds the dynamic managers the meeting module installs its native parts with. The app picks
 * the RTC manager at start (MeetingBundle.onAppCreate) before the meeting interface is used.
 */
public class DynamicMeetingManagerHolder {

    private static volatile IDynamicMeetingManager sAliyunRtcDynamicManager;

    private static volatile IDynamicMeetingManager sMultiMeetingDynamicManager;

    public static void init(IDynamicMeetingManager aliyunRtcDynamicManager) {
        sAliyunRtcDynamicManager = aliyunRtcDynamicManager;
    }

    /**
     * @throws IllegalStateException when init has not run yet
     */
    public static IDynamicMeetingManager getAliyunRtcDynamicManager() {
        IDynamicMeetingManager manager = sAliyunRtcDynamicManager;
        if (manager == null) {
            throw new IllegalStateException("DynamicMeetingManagerHolder.init has not been called");
        }
        return manager;
    }

    /**
     * The multi-meeting module has no download here: its manager reports it not installed.
     */
    public static IDynamicMeetingManager getMultiMeetingDynamicManager() {
        if (sMultiMeetingDynamicManager == null) {
            synchronized (DynamicMeetingManagerHolder.class) {
                if (sMultiMeetingDynamicManager == null) {
                    sMultiMeetingDynamicManager = new NonPlayMultiMeetingDynamicManager();
                }
            }
        }
        return sMultiMeetingDynamicManager;
    }
}
