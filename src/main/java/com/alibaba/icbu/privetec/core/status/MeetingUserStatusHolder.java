/*
 * Keeps a single process-wide registry, keyed by uid, of one MeetingUserStatusMonitor and one
 * MeetingSettingsMonitor per meeting member. Adding a uid builds both, marking the settings
 * monitor as self when the uid matches the meeting manager's self uid at that moment; lookups by
 * self or target uid read the same maps and return null for an unknown uid.
 */
package com.alibaba.icbu.privetec.core.status;

import androidx.annotation.Nullable;

import com.alibaba.icbu.cloudmeeting.core.rtc.IcbuMeetingManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> Description: This class simply reflects whether member hardware is enabled.
 * To obtain configuration information on the device, refer to {@link MeetingSettingsMonitor}
 */
public class MeetingUserStatusHolder {

    private static final MeetingUserStatusHolder sMeetingUserStatusHolder = new MeetingUserStatusHolder();

    private final Map<String, MeetingUserStatusMonitor> mAllStatusMap = new HashMap<>();
    private final Map<String, MeetingSettingsMonitor> mAllSettingsMap = new HashMap<>();

    public void addMeetingUserStatusMonitor(String uid) {
        if (uid == null) return;
        // A uid already present is replaced in both maps; the replaced status monitor is not
        // released here.
        mAllStatusMap.put(uid, new MeetingUserStatusMonitor(uid));
        mAllSettingsMap.put(uid, new MeetingSettingsMonitor(uid, uid.equals(IcbuMeetingManager.getIcbuMeetingManager().getSelfUid())));
    }

    /**
     * Releases the status monitor first so it detaches from the engine, then drops both entries;
     * an unknown uid changes nothing.
     */
    public void removeMeetingUserStatusMonitor(String uid) {
        MeetingUserStatusMonitor meetingUserStatusMonitor = mAllStatusMap.get(uid);
        if (meetingUserStatusMonitor != null) {
            meetingUserStatusMonitor.release();
        }
        mAllStatusMap.remove(uid);
        mAllSettingsMap.remove(uid);
    }

    /**
     * Only the status map is released and emptied; settings monitors stay reachable through
     * getMeetingSettingsMonitor.
     */
    public void release() {
        mAllStatusMap.forEach((s, meetingUserStatusMonitor) -> {
            meetingUserStatusMonitor.release();
        });
        mAllStatusMap.clear();
    }

    public MeetingUserStatusMonitor getTargetStatusMonitor() {
        return mAllStatusMap.get(IcbuMeetingManager.getIcbuMeetingManager().getTargetUid());
    }

    public MeetingUserStatusMonitor getSelfStatusMonitor() {
        return mAllStatusMap.get(IcbuMeetingManager.getIcbuMeetingManager().getSelfUid());
    }

    public MeetingUserStatusMonitor getMonitor(String uid) {
        return mAllStatusMap.get(uid);
    }

    public MeetingSettingsMonitor getSelfMeetingSettingsMonitor() {
        return mAllSettingsMap.get(IcbuMeetingManager.getIcbuMeetingManager().getSelfUid());
    }

    @Nullable
    public MeetingSettingsMonitor getMeetingSettingsMonitor(String uid) {
        return mAllSettingsMap.get(uid);
    }

    public static MeetingUserStatusHolder getInstance() {
        return sMeetingUserStatusHolder;
    }

}
