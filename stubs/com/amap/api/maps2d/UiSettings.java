/*
 * Stand-in for the AMap maps and location SDK (com.amap.api.maps2d): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.amap.api.maps2d;

public class UiSettings {
    private boolean mAllGesturesEnabled;
    private int mLogoPosition;
    private boolean mZoomControlsEnabled;

    public void setZoomControlsEnabled(boolean p0) {
        this.mZoomControlsEnabled = p0;
    }

    public void setLogoPosition(int p0) {
        this.mLogoPosition = p0;
    }

    public void setAllGesturesEnabled(boolean p0) {
        this.mAllGesturesEnabled = p0;
    }
}
