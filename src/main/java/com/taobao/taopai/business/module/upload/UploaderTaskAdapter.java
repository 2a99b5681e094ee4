/*
 * Bridges one uploader task's listener callbacks to RxJava, sending the final result or failure to
 * a SingleEmitter and progress to an optional Observer. The constructor registers the adapter as
 * the emitter's cancellable and as the observer's disposable. Disposing the Single subscription
 * therefore calls cancel, which asks the manager to cancel the task asynchronously. Progress
 * arrives as 0 on start, then the uploader's values, plus the pause and resume sentinels from
 * UploaderTask; the observer receives onComplete only on success.
 */
package com.taobao.taopai.business.module.upload;

import androidx.annotation.Nullable;

import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;

import io.reactivex.Observer;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

import java.util.concurrent.CancellationException;

public class UploaderTaskAdapter implements ITaskListener, Cancellable, Disposable {

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;


    private final IUploaderManager uploaderManager;
    private final UploaderTask task;

    private final Observer<Integer> progressObserver;
    private final SingleEmitter<ITaskResult> resultEmitter;
    /**
     * Holds one of the TYPE_ constants, which is carried into every UploaderTaskException this
     * adapter raises.
     */
    private final int fileType;

    protected boolean disposed;

    public UploaderTaskAdapter(
            IUploaderManager uploaderManager,
            UploaderTask task,
            SingleEmitter<ITaskResult> resultEmitter,
            @Nullable Observer<Integer> progressObserver,
            int fileType) {
        this.uploaderManager = uploaderManager;
        this.resultEmitter = resultEmitter;
        this.progressObserver = progressObserver;
        this.task = task;
        this.fileType = fileType;
        if (null != progressObserver) {
            progressObserver.onSubscribe(this);
        }
        // setCancellable makes disposal of the Single subscription call cancel below, which
        // forwards the cancellation to the uploader.
        resultEmitter.setCancellable(this);
    }

    @Override
    public void cancel() {
        uploaderManager.cancelAsync(task);
    }

    @Override
    public void dispose() {
        // Only records the flag: it neither cancels the upload nor stops the callbacks below from
        // reaching the progress observer.
        this.disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public void onCancel(IUploaderTask task) {
        // A cancelled upload ends the Single with a CancellationException, while the progress
        // observer gets no terminal event on cancel or failure. The disposed check keeps the
        // adapter from signalling a subscriber that has already gone.
        if (!resultEmitter.isDisposed()) {
            resultEmitter.onError(new CancellationException());
        }
    }

    @Override
    public void onFailure(IUploaderTask task, TaskError error) {
        if (!resultEmitter.isDisposed()) {
            resultEmitter.onError(new UploaderTaskException(error,fileType));
        }
    }

    @Override
    public void onPause(IUploaderTask task) {
        if (null != progressObserver) {
            progressObserver.onNext(UploaderTask.UPLOADER_PAUSE);
        }
    }

    @Override
    public void onProgress(IUploaderTask task, int progress) {
        if (null != progressObserver) {
            progressObserver.onNext(progress);
        }
    }

    @Override
    public void onResume(IUploaderTask iUploaderTask) {
        if (null != progressObserver) {
            progressObserver.onNext(UploaderTask.UPLOADER_RESUME);
        }
    }

    @Override
    public void onStart(IUploaderTask iUploaderTask) {
        if (null != progressObserver) {
            progressObserver.onNext(0);
        }
    }

    @Override
    public void onSuccess(IUploaderTask iUploaderTask, ITaskResult iTaskResult) {
        // Progress completes before the result is emitted, so progress subscribers finish before
        // the Single's success handler runs.
        if (null != progressObserver) {
            progressObserver.onComplete();
        }
        if (!resultEmitter.isDisposed()) {
            resultEmitter.onSuccess(iTaskResult);
        }
    }

    @Override
    public void onWait(IUploaderTask iUploaderTask) {

    }
}
