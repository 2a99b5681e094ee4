package com.taobao.video.vcp.impl.snapshot;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Holds one snapshot's local image path and its image URL. Either is null until it is set.
 */
public class SnapShotResult {

    public String imagePath;
    public String imageUrl;

    static {
        ReportUtil.by(1301389872);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
