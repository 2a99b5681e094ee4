/*
 * Result whose only field, a float array, fastjson maps to the key boxCoord.
 */
package android.alibaba.ocr.xmedia.params;

import com.alibaba.fastjson.annotation.JSONField;

//Border的结果回传数据
public class XMediaBorderResult extends XMediaResult {
	@JSONField(name = "boxCoord")
	public float[] mBoxCoord;
}
