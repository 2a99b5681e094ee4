package com.taobao.avplayer;

import com.taobao.avplayer.core.protocol.DWTimelineObject;

/** The ads a video plays: before it, at its end and while it is paused. */
public class DWConfigData {
    private DWTimelineObject mBeginAD;
    private DWTimelineObject mEndAD;
    private DWTimelineObject mPauseAD;

    public DWTimelineObject getBeginAD() {
        return mBeginAD;
    }

    public void setBeginAD(DWTimelineObject beginAD) {
        this.mBeginAD = beginAD;
    }

    public DWTimelineObject getEndAD() {
        return mEndAD;
    }

    public void setEndAD(DWTimelineObject endAD) {
        this.mEndAD = endAD;
    }

    public DWTimelineObject getPauseAD() {
        return mPauseAD;
    }

    public void setPauseAD(DWTimelineObject pauseAD) {
        this.mPauseAD = pauseAD;
    }
}
