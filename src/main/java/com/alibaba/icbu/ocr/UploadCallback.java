package com.alibaba.icbu.ocr;

/**
 * Told how an image upload goes. The calls may come on any thread.
 */
public interface UploadCallback {

    /** The part sent so far, from 0 to 1. */
    void onProgressUpdate(double progress);

    /** The file server's id of the stored image. */
    void onUploadSuccess(String fileId);

    void onUploadFail(String errorMsg);
}
