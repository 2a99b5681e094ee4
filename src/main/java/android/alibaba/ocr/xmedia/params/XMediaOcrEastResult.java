/*
 * Holds a string label, a float confidence and a float coordinate array, each mapped by fastjson
 * to a short JSON key.
 */
package android.alibaba.ocr.xmedia.params;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Arrays;

public class XMediaOcrEastResult extends XMediaResult {
    @JSONField(name = "conf")
    public float ocrConf;

    @JSONField(name = "label")
    public String ocrResult;

    @JSONField(name = "boxCoord")
    public float[] boxCoord;


    /**
     * Joins the fields with no separators between them, for example
     * {ocrConf:0.9ocrResult:abcboxCoord:[1.0, 2.0]}; Arrays.toString prints null for a missing
     * array.
     */
    @Override
    public String toString() {
        StringBuilder exceptionSb = new StringBuilder(128);
        exceptionSb.append("{").append("ocrConf:").append(ocrConf).append("ocrResult:").append(ocrResult).append("boxCoord:").append(Arrays.toString(boxCoord)).append("}");
        return exceptionSb.toString();
    }
}
