package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

/** A task listener that ignores every event; subclasses override the ones they follow. */
public class TaskListenerImpl implements TaskListener {
    @Override
    public void onTaskCompleted(ShareVideoInfo info) {
    }

    @Override
    public void onProgress(ShareVideoInfo info, int progress) {
    }

    @Override
    public void onTaskRemove(ShareVideoInfo info) {
    }

    @Override
    public void onError(ShareVideoInfo info, Throwable error) {
    }

    @Override
    public void onTaskCountChanged(int count) {
    }
}
