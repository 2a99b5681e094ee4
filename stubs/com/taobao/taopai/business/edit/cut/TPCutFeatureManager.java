/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.edit.cut): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.edit.cut;

public class TPCutFeatureManager {
    public TPCutFeatureManager(Object p0, Object p1, Object p2) {
    }

    public void onTimelineChanged(Object p0) {
    }

    public void onPrimaryCompletion() {
    }

    public void onTimeChanged(long p0) {
    }

    public Object getTimeline() {
        return null;
    }

    public Object getVideoEndPoint() {
        return null;
    }

    public Object getVideoStartPoint() {
        return null;
    }
}
