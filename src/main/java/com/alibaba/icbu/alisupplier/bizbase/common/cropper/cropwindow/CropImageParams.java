/*
 * Holds one image crop's settings as public mutable fields, alongside result fields for an error
 * code, message and base64 output, so the whole request and its outcome serialize as one object.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class CropImageParams implements Serializable {
    /**
     * A fixed ID keeps previously serialized instances readable after fields change.
     */
    private static final long serialVersionUID = -5324521146770931721L;

    public boolean needInitCrop = false;//是否在裁剪页初始化时就显示裁剪框
    public String type = "";
    public String mime = "";
    public String data = "";
    public String format = "jpg";
    public boolean needClip = true;
    /**
     * Clip sizes start at -1, while the max limits below start at the largest int.
     */
    public int clipWidth = -1;
    public int clipHeight = -1;
    public int maxWidth = Integer.MAX_VALUE;
    public int maxHeight = Integer.MAX_VALUE;
    public int quality = 100;
    public FixedRatio mFixedRatio = FixedRatio.nonfixed;
    public int errorCode = 0;
    public String errorMessage = "";
    public String res_mime = "jpg";
    public String base64 = "";

    static {
        ReportUtil.by(-1153456201);
        ReportUtil.by(1028243835);
    }

    public enum FixedRatio {
        fixedRatio,
        nonfixed,
        fixedSize,
    }
}
