package com.alibaba.feedback.media;

import com.brinoro.export.ITaskListener;
import com.brinoro.export.IUploaderTask;

/**
 * An upload listener that ignores the queue events (wait, start, pause, resume); a subclass
 * handles the outcome and the progress.
 */
public abstract class DefaultTaskListener implements ITaskListener {
    @Override
    public void onPause(IUploaderTask task) {
    }

    @Override
    public void onResume(IUploaderTask task) {
    }

    @Override
    public void onStart(IUploaderTask task) {
    }

    @Override
    public void onWait(IUploaderTask task) {
    }
}
