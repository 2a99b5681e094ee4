/*
 * Stand-in for the OCR engine SDK: the result of recognising one frame.
 */
package com.ant.phone.xmedia.ocr;

public class OcrResult {
    public int retCode;
    public String recognizeResult;
    public int thumbnailWidth;
    public int thumbnailHeight;
    public int[] argb;
    public int roiWidth;
    public int roiHeight;
    public int[] roiargb;
    public int cropRoiWidth;
    public int cropRoiHeight;
    public int[] cropRoiArgb;
}
