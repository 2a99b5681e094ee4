// Stand-in for the outside library com.taobao.android.alinnkit.net (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.alinnkit.net;

import com.taobao.android.alinnkit.entity.FaceDetectionReport;

public class FaceDetectionNet {
    /** The kind of input the net is prepared for. */
    public enum FaceDetectMode {
        MOBILE_DETECT_MODE_VIDEO,
        MOBILE_DETECT_MODE_IMAGE
    }

    /** The thresholds of a detection that callers may set. */
    public enum DetectParamType {
        FACE_PARAM_DETECT_INTERVAL
    }

    /**
     * Prepares a net for the mode. No face-detection engine is here, so the listener is told
     * that it failed.
     */
    public static void prepareNet(android.content.Context context, FaceDetectMode mode, String authCode,
            com.taobao.android.alinnkit.intf.NetPreparedListener<FaceDetectionNet> listener) {
        if (listener != null) {
            listener.onFailed(new UnsupportedOperationException("no face detection engine"));
        }
    }

    public void setParamThreshold(DetectParamType type, float value) {}
    private float smileThreshold;

    public FaceDetectionReport[] inference(byte[] arg0, int arg1, int arg2, int arg3, long arg4, int arg5, String arg6, boolean arg7, Object arg8) {
        return null;
    }
    public void release() {}
    public void setSmileThreshold(float arg0) { this.smileThreshold = arg0; }
}
