package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

/**
 * Hears of upload tasks: progress, completion, failure, removal and how many are queued.
 */
public interface TaskListener {
    void onTaskCompleted(ShareVideoInfo info);

    void onProgress(ShareVideoInfo info, int progress);

    void onTaskRemove(ShareVideoInfo info);

    void onError(ShareVideoInfo info, Throwable error);

    void onTaskCountChanged(int count);
}
