/*
 * Empty base class extended by the border, OCR, EAST OCR and predict result types.
 */
package android.alibaba.ocr.xmedia.params;

public class XMediaResult {

}
