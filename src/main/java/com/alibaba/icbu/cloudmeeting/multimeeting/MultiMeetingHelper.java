package com.alibaba.icbu.cloudmeeting.multimeeting;

import com.alibaba.icbu.cloudmeeting.inner.utils.LogUtil;

/**
 * Hands a group meeting to the meeting engine: start as host, join as invitee, or join from an
 * outside link. No meeting engine is built into this program, so each call is written to the log
 * with the meeting it names.
 */
public class MultiMeetingHelper {
    private static final String TAG = "ICBU-Meeting_MMHelper";

    public static void startMeeting(MultiMeetingConfig config) {
        if (config == null) {
            return;
        }
        LogUtil.logUt(TAG, "start meeting no=" + config.meetingNo + " name=" + config.meetingName
                + " camera=" + config.isCameraEnable + " mic=" + config.isMicrophoneEnable);
    }

    public static void joinMeeting(MultiMeetingConfig config) {
        if (config == null) {
            return;
        }
        LogUtil.logUt(TAG, "join meeting no=" + config.meetingNo + " name=" + config.meetingName
                + " camera=" + config.isCameraEnable + " mic=" + config.isMicrophoneEnable);
    }

    public static void linkJoinMeeting(String selfAliId, String meetingNo, String password, String meetingName) {
        LogUtil.logUt(TAG, "join meeting from link no=" + meetingNo + " name=" + meetingName);
    }
}
