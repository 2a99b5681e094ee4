// Stand-in for the outside library com.taobao.android.alinnkit.net (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alinnkit.net;

import com.taobao.android.alinnkit.entity.FaceDetectionReport;

public class FaceDetectionNet {
    public static Object DetectParamType;
    public static Object FaceDetectMode;
    private float smileThreshold;

    public FaceDetectionReport[] inference(byte[] arg0, int arg1, int arg2, int arg3, long arg4, int arg5, String arg6, boolean arg7, Object arg8) {
        return null;
    }
    public void release() {}
    public void setSmileThreshold(float arg0) { this.smileThreshold = arg0; }
}
