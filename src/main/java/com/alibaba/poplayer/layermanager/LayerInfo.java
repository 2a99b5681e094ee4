package com.alibaba.poplayer.layermanager;

import android.view.View;

/**
 * One layer of pop-ups: its level, the request it shows now, and the view of the request shown
 * before, kept while an embedded layer hangs.
 */
public class LayerInfo {
    private final long level;
    private PopRequest currentPopRequest;
    private boolean embedHanging;
    private View lastPopRequestView;

    public LayerInfo(long level) {
        this.level = level;
    }

    public PopRequest getCurrentPopRequest() {
        return currentPopRequest;
    }

    public void setCurrentPopRequest(PopRequest request) {
        if (currentPopRequest != null && currentPopRequest.getLayer() != null) {
            lastPopRequestView = currentPopRequest.getLayer();
        }
        this.currentPopRequest = request;
    }

    public long getLevel() {
        return level;
    }

    public boolean isEmbedHanging() {
        return embedHanging;
    }

    public void setEmbedHanging(boolean embedHanging) {
        this.embedHanging = embedHanging;
    }

    public View getLastPopRequestView() {
        return lastPopRequestView;
    }

    public void cleanLastPopRequestView() {
        lastPopRequestView = null;
    }
}
