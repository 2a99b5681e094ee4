/*
 * Carries a string under the JSON key ocrResult plus three image-like triples, each a width, a
 * height and an int array: full thumbnail, region, and cropped region. Only the string field has a
 * JSON name mapping.
 */
package android.alibaba.ocr.xmedia.params;

import com.alibaba.fastjson.annotation.JSONField;

public class XMediaOcrResult extends XMediaResult {
    @JSONField(name = "ocrResult")
    public String ocrResult;


    /**
     * Each width and height pair goes with the int array declared after it; all of them stay 0 and
     * null until set.
     */
    public int thumbnailWidth;
    public int thumbnailHeight;
    public int[] argb;

	public int roiWidth;
	public int roiHeight;
	public int[] roiArgb;

    public int cropRoiWidth;
    public int cropRoiHeight;
    public int[] cropRoiArgb;

    /**
     * Appends the arrays directly, so each prints as its type and identity hash (such as
     * [I@1b6d3586) or as null, not as its contents; fields here are comma-separated.
     */
    @Override
    public String toString() {
        StringBuilder exceptionSb = new StringBuilder(128);
        exceptionSb.append("{").append("ocrResult:").append(ocrResult).append(",thumbnailWidth:").append(thumbnailWidth).append(",thumbnailHeight:").append(thumbnailHeight)
            .append(",argb:").append(argb).append(",roiWidth:").append(roiWidth).append(",roiHeight:").append(roiHeight).append(",roiArgb:").append(roiArgb)
            .append(",cropRoiWidth:").append(cropRoiWidth).append(",cropRoiHeight:").append(cropRoiHeight).append(",cropRoiArgb:").append(cropRoiArgb)
            .append("}");
        return exceptionSb.toString();
    }
}
