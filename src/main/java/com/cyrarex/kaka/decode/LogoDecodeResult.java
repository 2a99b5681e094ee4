/*
 * Serializable holder for one logo scan: the decoded content text, the feature result, and the
 * path of the saved background image.
 */
package com.cyrarex.kaka.decode;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class LogoDecodeResult implements Serializable {

    /**
     * A fixed UID keeps serialized instances readable as long as it stays unchanged.
     */
    private static final long serialVersionUID = 3572121435334657337L;

    private String content;
    private ScanFeatureResult featureResult;
    /** Path of the saved background image of the scan, set only when it was written. */
    private String bgPath;

    static {
        ReportUtil.by(-2065617448);
        ReportUtil.by(1028243835);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public ScanFeatureResult getFeatureResult() {
        return featureResult;
    }

    public void setFeatureResult(ScanFeatureResult featureResult) {
        this.featureResult = featureResult;
    }
}
