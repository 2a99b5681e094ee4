/*
 * Adds a BoundingBox, mapped to the JSON key bbox, to the classify result it extends.
 */
package android.alibaba.ocr.xmedia.params;

import com.alibaba.fastjson.annotation.JSONField;

//deatect和classify的结果回传数据
public class XMediaDetectResult extends XMediaClassifyResult {

	@JSONField(name = "bbox")
	public BoundingBox mBoundingBox;
}
