package com.taobao.taopai.tracking;

/**
 * Reports each recording of a session as a "record" function of its mission.
 */
public class MediaRecorderTracker {
    private static final String ACTION_RECORD = "record";

    private final TixelMission mission;

    public MediaRecorderTracker(TixelMission mission) {
        this.mission = mission;
    }

    public void startRecord() {
        mission.functionStart(ACTION_RECORD);
    }

    public void stopRecord() {
        mission.functionEnd(ACTION_RECORD);
    }

    public void onError(Throwable error) {
        mission.functionEnd(ACTION_RECORD, false, error);
    }
}
