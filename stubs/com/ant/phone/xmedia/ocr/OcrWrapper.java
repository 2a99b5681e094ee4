/*
 * Stand-in for the OCR engine SDK's recogniser. The engine is native and is not on this host:
 * a wrapper recognises nothing and answers with no result.
 */
package com.ant.phone.xmedia.ocr;

public class OcrWrapper {

    /** Whether the engine's native library is loaded. */
    public static boolean sSoLoad = false;

    private final long mInstance;

    public OcrWrapper(long instance, String recModel, String lstmModel, String simModel) {
        mInstance = instance;
    }

    public OcrResult recognize(byte[] yuv, int width, int height, int[] rect, int angle, int roiWidth, int roiHeight) {
        return null;
    }

    public OcrEastResult[] recognizeEast(byte[] yuv, int width, int height, int[] rect, int angle, int roiWidth, int roiHeight) {
        return null;
    }

    public void release() {
    }
}
