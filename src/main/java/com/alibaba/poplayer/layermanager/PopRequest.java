package com.alibaba.poplayer.layermanager;

import android.view.View;

/**
 * One pop-up on the layers: its trace id, the view that shows it, and whether it has been taken off.
 */
public class PopRequest {
    private String popTraceId;
    private boolean tableScene;
    private View layer;
    private volatile boolean statusRemoved;

    public boolean isTableScene() {
        return tableScene;
    }

    public void setTableScene(boolean tableScene) {
        this.tableScene = tableScene;
    }

    public String getPopTraceId() {
        return popTraceId;
    }

    public void setPopTraceId(String popTraceId) {
        this.popTraceId = popTraceId;
    }

    public View getLayer() {
        return layer;
    }

    public void setLayer(View layer) {
        this.layer = layer;
    }

    public boolean isStatusRemoved() {
        return statusRemoved;
    }

    public void setStatusRemoved(boolean statusRemoved) {
        this.statusRemoved = statusRemoved;
    }
}
