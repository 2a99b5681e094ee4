// Stand-in for the Alipay scan/payment SDK: no camera engine or payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;

public class MPaasScanService {
    private boolean scanEnable;
    private Rect scanRegion;
    private boolean torch;
    private int zoom;

    public Object getCamera() {
        return null;
    }
    public CameraHandler getCameraHandler() {
        return null;
    }
    public boolean isTorchOn() {
        return false;
    }
    public void serviceInit(Object arg0) {}
    public void serviceOut(Object arg0) {}
    public void setScanEnable(boolean arg0) { this.scanEnable = arg0; }
    public void setScanRegion(Rect arg0) { this.scanRegion = arg0; }
    public void setTorch(boolean arg0) { this.torch = arg0; }
    public void setZoom(int arg0) { this.zoom = arg0; }
}
