/*
 * Callbacks for one upload: its start, byte progress against the total, and the final result.
 */
package com.alibaba.icbu.app.seller.util.fileupload;

public interface FileUploadListener {
    void onPreUpload();

    void onResult(int result, String msg);

    void updateProgress(long currentBytes, long totalBytes);
}
