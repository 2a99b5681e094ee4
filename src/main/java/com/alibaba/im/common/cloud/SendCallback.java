package com.alibaba.im.common.cloud;

import androidx.annotation.NonNull;

import com.alibaba.im.common.model.cloud.ImOssError;

import java.util.List;

/**
 * Outcome of sending a file through the cloud disk: ready, progress in percent, then the sent
 * files or the error.
 */
public interface SendCallback {

    default void onReady() {
    }

    default void onProgress(int percent) {
    }

    void onFinish(List<SendCloudResult> results);

    void onError(@NonNull ImOssError error);
}
