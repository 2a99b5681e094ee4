/*
 * Receives the steps of a publish: its begin, success or failure, and the begin, success or
 * failure of each video and image upload.
 */
package com.taobao.taopai.tracking;

public class PublishTracker {
    public void uploadVideoFailed(Throwable throwable) {
    }

    public void uploadImageFailed(Throwable throwable) {
    }

    public void publishBegin() {
    }

    public void publishFailed(Throwable throwable) {
    }

    public void uploadVideoBegin(Object p0) {
    }

    public void uploadVideoSuccess(Object p0, String p1, String p2) {
    }

    public void uploadImageBegin(Object p0) {
    }

    public void uploadImageSuccess(Object p0, String p1) {
    }

    public void publishSuccess(Object p0) {
    }
}
