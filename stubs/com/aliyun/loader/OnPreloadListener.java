/*
 * Stand-in for the Aliyun media SDK (com.aliyun.loader): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.loader;

import com.aliyun.player.bean.ErrorInfo;

public interface OnPreloadListener {
    void onCompleted(String taskId, String urlOrVid);

    void onCanceled(String taskId, String urlOrVid);

    void onError(String taskId, String urlOrVid, ErrorInfo errorInfo);
}
