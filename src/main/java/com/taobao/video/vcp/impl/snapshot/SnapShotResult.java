/*
 * Carries one snapshot outcome as four strings: an image path and URL, a success flag and a
 * message. Because the success flag is a String, reading it means comparing text rather than
 * testing a boolean. Each field is public and mirrored by a getter and setter that do no checking.
 */
package com.taobao.video.vcp.impl.snapshot;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SnapShotResult {

    public String imagePath;
    public String imageUrl;
    /** "true" when the server made the snapshots; else message tells why. */
    public String success;
    public String message;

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

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
