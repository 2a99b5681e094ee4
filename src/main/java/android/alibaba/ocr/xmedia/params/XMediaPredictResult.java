/*
 * Result holding a bare float array, with no JSON name mapping on the field.
 */
package android.alibaba.ocr.xmedia.params;

//预测的结果回传数据
public class XMediaPredictResult extends XMediaResult {

	public float[] result;

}
