/*
 * Stand-in for the OCR engine SDK: one text box found in a frame.
 */
package com.ant.phone.xmedia.ocr;

public class OcrEastResult {
    public String recognizeResult;
    public float recognizeConf;
    /** Four corners as x,y pairs, in pixels of the region searched. */
    public float[] boxCoord = new float[8];
}
