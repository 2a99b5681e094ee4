package com.taobao.taopai.publish;

import android.os.Handler;

import com.brinoro.export.IUploaderManager;
import com.taobao.taopai.api.publish.PublicationStatus;

/**
 * Uploads one publication. The uploader SDK is a stand-in in this build that never answers, so a
 * started job reports once and ends with an error; a cancelled job ends without one.
 */
public class UploaderPublicationJob extends PublicationStatus {
    private final IUploaderManager uploaderManager;
    private final UploaderPublication publication;
    private volatile boolean cancelled;
    private volatile boolean finished;
    private Throwable error;

    public UploaderPublicationJob(IUploaderManager uploaderManager, UploaderPublication publication) {
        this.uploaderManager = uploaderManager;
        this.publication = publication;
    }

    public UploaderPublication getPublication() {
        return publication;
    }

    public void start(JobCallback callback, Handler handler) {
        handler.post(() -> {
            if (finished) {
                return;
            }
            callback.onJobUpdate(this);
            if (!cancelled) {
                error = new IllegalStateException("no uploader in this build");
            }
            finished = true;
            callback.onJobFinish(this);
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public int getProgress() {
        return finished && error == null && !cancelled ? 100 : 0;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public Throwable getError() {
        return error;
    }
}
