package com.taobao.taopai.business.module.upload;

import android.content.Intent;
import com.taobao.taopai.business.share.model.ShareVideoInfo;

public interface TaskListener {
    void onBackPressed();
    void onNewIntent(Intent p0);
    default void onWindowFocusChanged(boolean p0) {
    }

    void onTaskCompleted(Object p0);
    void onProgress(ShareVideoInfo p0, int p1);
    void onTaskRemove(ShareVideoInfo p0);
    void onError(ShareVideoInfo p0, Throwable p1);
    void onTaskCountChanged(int p0);
}
