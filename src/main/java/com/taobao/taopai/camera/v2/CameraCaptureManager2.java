package com.taobao.taopai.camera.v2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest.Builder;
import android.os.Handler;
import com.taobao.taopai.android.media.SharedImageReader;
import com.taobao.taopai.camera.CameraImpl;
import com.taobao.tixel.api.android.camera.CameraClient.AutoFocusCallback;

public class CameraCaptureManager2 {
    public CameraCaptureManager2(Builder p0, Builder p1, CameraCaptureSession p2, Handler p3, Handler p4, CameraDevice p5, SharedImageReader p6) {
    }

    public void release() {
    }

    public void takePicture(boolean p0) {
    }

    public Object getCaptureCallback() {
        return null;
    }

    public void autoFocus(CameraImpl p0, AutoFocusCallback p1, Object p2) {
    }
}
