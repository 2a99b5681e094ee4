/*
 * Callback for a cloud send that reports ready, error, optional progress and the final results.
 */
package android.alibaba.im.common.cloud;

import java.util.List;

public interface SendCallback {
    void onReady();

    void onError(String errCode, String errMsg);

    default void onProgress(int progress) {
    }

    void onFinish(List<SendCloudResult> results);
}
