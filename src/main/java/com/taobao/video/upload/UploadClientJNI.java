/*
 * Exposes a native upload library to Java as native methods on one lazily created instance:
 * initialization and environment or config setup, live-stream start and feeding, file upload and
 * resume, progress and error queries, stop and release. The static initializer loads the
 * upload-jni library when the class is first initialized, before any native method can run.
 */
package com.taobao.video.upload;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.nio.ByteBuffer;

public class UploadClientJNI
{
    private static UploadClientJNI gUploadClientJNI = null;

    private UploadClientJNI()
    {
    }

    public static UploadClientJNI getInstance()
    {
        // The instance is built on the first call and the same one is returned afterwards; this
        // check is not synchronized.
        if (gUploadClientJNI == null)
            gUploadClientJNI = new UploadClientJNI();
        return gUploadClientJNI;
    }

    public native int upInitialize(int testRunning);

    public native int upStartLiveStream();

    public native int upFeedLiveStream(ByteBuffer buff, int length);

    public native String upStartFileUpload(String vodParam);

    public native String upResumeLastTask(String filepath,long uploadedSize);

    public native int upGetProgress();

    public native int upGetErrorCode();

    public native String upGetErrorString();

    public native int upStop();

    public native int upRelease();

    public native int upSetUploadEnv(int onlineUrl);
    public native int upSetConfigPath(String _configPath);

    static
    {
        ReportUtil.by(-240401806);
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError,
        // and getInstance cannot be reached.
        System.loadLibrary("upload-jni");
    }
}
