// Stand-in for the Alipay scan/payment SDK: no camera engine or payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.alipay.mobile.bqcscanservice;

import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Map;

public class CameraHandler {
    public void closeCamera() {}
    public void configAndOpenCamera(Map<String, Object> arg0) {}
    public Handler getCameraHandler() {
        return null;
    }
    public void init(AppCompatActivity arg0, BQCScanCallback arg1) {}
    public void onSurfaceViewAvailable() {}
    public void release(long arg0) {}
}
