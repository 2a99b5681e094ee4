package com.taobao.taopai.business.edit.view;

import android.content.Context;
import com.taobao.tixel.api.android.TimelineThumbnailer;

public class TPVideoClipAreaView {
    private VideoClipAreaChangedListener mClipAreaChangedListener;
    private int mMaxClipDuration;

    public TPVideoClipAreaView(Context p0) {
    }

    public void hideClipAreaOverlay() {
    }

    public void setClipAreaChangedListener(VideoClipAreaChangedListener p0) {
        this.mClipAreaChangedListener = p0;
    }

    public void setMaxClipDuration(int p0) {
        this.mMaxClipDuration = p0;
    }

    public void setDuration(TimelineThumbnailer p0, int p1, int p2) {
    }

    public void initClipAreaOverlay(int p0, int p1) {
    }

    public int getWidth() {
        return 0;
    }

    public void getLocationInWindow(int[] p0) {
    }

    public boolean isKeyFrameFilled() {
        return false;
    }

    public void showDragOverlayRange(int p0, int p1) {
    }

    public void showInitClipAreaOverlay(int p0) {
    }

    public static class VideoClipAreaChangedListener {
    }
}
