/*
 * Stand-in for the video service SDK (com.taobao.video.encoder): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.video.encoder;

public class EncoderJNI {
    private static EncoderJNI sInstance;
    public static boolean loadNativeLibrary() {
        return false;
    }

    public static int encHasNeonFeature() {
        return 0;
    }

    public static EncoderJNI getInstance() {
        if (sInstance == null) {
            sInstance = new EncoderJNI();
        }
        return sInstance;
    }

    public int encWriteAudioSample(byte[] p0, int p1, int p2) {
        return 0;
    }

    public int encSetAudioParam(TBAudioCapParam p0) {
        return 0;
    }

    public int encSetVideoParam(TBVideoCapParam p0) {
        return 0;
    }

    public int encGetErrorCode() {
        return 0;
    }

    public int encInitialize() {
        return 0;
    }

    public int encRelease() {
        return 0;
    }

    public int encStopCapture() {
        return 0;
    }

    public int encStartVideoCapture(String p0, String p1) {
        return 0;
    }

    public int encStartVodCapture(String p0) {
        return 0;
    }

    public int encPauseCapture(long p0) {
        return 0;
    }

    public int encResumeCapture(long p0) {
        return 0;
    }

    public int encWriteFileVideoSample(byte[] p0, int p1, long p2) {
        return 0;
    }

    public int encWriteVideoSample(byte[] p0, int p1, long p2, int p3) {
        return 0;
    }

    public int encAvMerger(String p0, String p1, String p2) {
        return 0;
    }

    public int encAudioRemove(String p0, String p1) {
        return 0;
    }
}
