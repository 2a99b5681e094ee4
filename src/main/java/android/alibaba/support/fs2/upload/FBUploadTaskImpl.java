/*
 * Uploads one local file to a file-broker endpoint and reports start, progress, success and
 * failure to a single FileCallback. start() runs the upload on the calling thread and calls the
 * callback directly, while asyncStart hands the task to an Executor and routes each callback
 * through a Handler bound to the Looper of the thread that called asyncStart. run() builds a
 * Resource from the file with a FileDownloader, creates an FBUploadHandler from the upload URL and
 * biz code, and relays its callbacks into the onUpload methods. The file, host, path and biz code
 * must be set before the first run, because the handler is created once and then reused.
 */
package android.alibaba.support.fs2.upload;

import android.alibaba.support.fs2.executor.FileExecutor;
import android.os.Handler;
import android.os.Message;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.Resource;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.task.internal.Downloader;
import com.alibaba.intl.android.network.task.internal.FileDownloader;
import com.alibaba.intl.android.network.task.internal.UploadHandler;

import java.io.File;
import java.util.concurrent.Executor;

public class FBUploadTaskImpl implements FBUploadTask, Handler.Callback {
    /**
     * Message codes that handleMessage maps back to callback methods; only their distinctness
     * matters.
     */
    private static final int MSG_SUCCESS = 3;
    private static final int MSG_START = 1;
    private static final int MSG_FAILURE = 4;
    private static final int MSG_UPDATE = 2;
    private Handler handler;
    private File file;
    /**
     * Volatile so that isRunning() and start() on other threads see changes; the authoritative
     * check-and-set happens under the lock in run().
     */
    private volatile boolean isRunning;
    private FileCallback<File, FBUploadResult> callback;
    private Downloader<File> downloader;
    private UploadHandler<FBUploadResult> uploadHandler;
    private String mBizCode;
    /**
     * Starts true; start() clears it and asyncStart sets it again, so each run calls back in the
     * mode it was started with.
     */
    boolean isAsync = true;
    private String mHost;
    private String mHostPath;

    public FBUploadTaskImpl(String bizCode) {
        this.mBizCode = bizCode;
    }


    @Override
    public void setCallback(FileCallback<File, FBUploadResult> callback) {
        this.callback = callback;
    }

    @Override
    public void setFileBrokerHost(String host) {
        this.mHost = host;
    }

    @Override
    public void setFileBrokderHostPath(String hostPath) {
        this.mHostPath = hostPath;
    }

    /**
     * Copied onto the FBUploadHandler at the start of each run, so a later call to
     * setUploadFileMaxSize still applies to the next run.
     */
    private long mUploadFileMaxSize = 0;

    @Override
    public void setUploadFileMaxSize(long fileMaxSize) {
        this.mUploadFileMaxSize = fileMaxSize;
    }

    @Override
    public void asyncStart() {
        asyncStart(FileExecutor.getFileExecutor());
    }

    @Override
    public void cancel() {
        // Does nothing until run() has created the handler; after that it reaches the same reused
        // handler on every run.
        if (uploadHandler != null) {
            uploadHandler.cancel();
        }
    }

    public String getFileBrokerUploadPath() {
        StringBuilder uploadApi = new StringBuilder();
        if (mHost == null || mHost.trim().length() == 0) {
            uploadApi.append("https://");
            uploadApi.append("filebroker.example");
        } else {
            if (!mHost.startsWith("https://") && !mHost.startsWith("http://")) {
                uploadApi.append("https://");
                uploadApi.append(mHost);
            } else {
                uploadApi.append(mHost);
            }
        }
        if (mHostPath == null || mHostPath.trim().length() == 0) {
            uploadApi.append("/a/upload");
        } else {
            uploadApi.append(mHostPath);
        }
        return uploadApi.toString();
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what == MSG_START) {
            if (callback != null) {
                callback.onStart(this, file);
            }
            return true;
        }
        if (message.what == MSG_UPDATE) {
            if (callback != null) {
                // Array built by onUploadUpdate: index 0 is the first argument it received and
                // index 1 is the second.
                long[] obj = (long[]) message.obj;
                callback.onUpdate(this, file, obj[0], obj[1]);
            }
            return true;
        }
        if (message.what == MSG_SUCCESS) {
            if (callback != null) {
                callback.onSuccess(this, file, (FBUploadResult) message.obj);
            }
            return true;
        }
        if (message.what == MSG_FAILURE) {
            if (callback != null) {
                callback.onFailure(this, file, (Throwable) message.obj);
            }
            return true;
        }
        return false;
    }

    /**
     * In async mode this posts to the handler created by asyncStart, so the async branch depends
     * on asyncStart having run first; otherwise the callback is called on the upload thread.
     */
    public void onUploadFailure(Throwable throwable) {
        if (isAsync) {
            Message message = handler.obtainMessage(MSG_FAILURE, throwable);
            handler.sendMessage(message);
        } else if (callback != null) {
            callback.onFailure(this, file, throwable);
        }
    }

    public void onUploadStart() {
        if (isAsync) {
            handler.sendEmptyMessage(MSG_START);
        } else if (callback != null) {
            callback.onStart(this, file);
        }
        // Taken after the start notification has been sent or delivered, in milliseconds since the
        // epoch.
        startTime = System.currentTimeMillis();
    }

    public void onUploadSuccess(FBUploadResult fileInfo) {
        if (isAsync) {
            Message message = handler.obtainMessage(MSG_SUCCESS, fileInfo);
            handler.sendMessage(message);
        } else if (callback != null) {
            callback.onSuccess(this, file, fileInfo);
        }
    }

    public void onUploadUpdate(long writed, long total) {
        if (isAsync) {
            // A Message carries a single obj, so both counters are packed into one array.
            long[] obj = new long[]{writed, total};
            Message message = handler.obtainMessage(MSG_UPDATE, obj);
            handler.sendMessage(message);
        } else if (callback != null) {
            callback.onUpdate(this, file, writed, total);
        }
    }

    /**
     * 文件上传的开始时间
     */
    long startTime = 0;

    @Override
    public void run() {
        // The check and the set happen atomically, so only one thread proceeds; a second
        // concurrent call returns without any callback.
        synchronized (this) {
            if (isRunning) {
                return;
            }
            isRunning = true;
        }
        try {
            onUploadStart();
            // The downloader and handler are created once and kept, so a file, host or biz code
            // changed after the first run does not reach the handler.
            if (downloader == null) {
                downloader = new FileDownloader();
            }
            Resource resource = downloader.createResource(file);
            if (uploadHandler == null) {
                uploadHandler = new FBUploadHandler(this, file, getFileBrokerUploadPath(), getBizCode());
            }
            if (uploadHandler instanceof FBUploadHandler)
                ((FBUploadHandler) uploadHandler).mUploadFileMaxSize = mUploadFileMaxSize;

            // The inner onStart is left empty because onUploadStart has already reported the
            // start.
            uploadHandler.doUpload(resource, new FileCallback<File, FBUploadResult>() {
                public void onFailure(FileTask task, File localFile, Throwable error) {
                    onUploadFailure(error);
                }

                public void onStart(FileTask task, File localFile) {
                }

                public void onSuccess(FileTask task, File localFile, FBUploadResult result) {
                    onUploadSuccess(result);
                }

                public void onUpdate(FileTask task, File localFile, long totalBytes, long finishedBytes) {
                    onUploadUpdate(totalBytes, finishedBytes);
                }
            });
        } catch (Throwable t) {
            // Any Throwable, including one from createResource or the handler constructor, becomes
            // a failure callback instead of escaping run().
            t.printStackTrace();
            onUploadFailure(t);
        } finally {
            // Cleared in finally so that the task can be started again after success or failure.
            isRunning = false;
        }
    }

    long fileSize = -1;

    /**
     * The length is captured when the file is set; it stays -1 if the file is null, and
     * File.length() returns 0 for a missing file.
     */
    @Override
    public void setUploadFile(File f) {
        file = f;
        if (file != null)
            fileSize = file.length();
    }

    @Override
    public void start() {
        // This pre-check is not atomic; run() repeats it under the lock. The direct mode is chosen
        // before the run so that callbacks fire synchronously.
        if (!isRunning) {
            isAsync = false;
            run();
        }
    }

    @Override
    public void asyncStart(Executor executor) {
        // A fresh Handler is bound to the calling thread's Looper, which must exist; callbacks are
        // then delivered on that thread.
        handler = new Handler(this);
        isAsync = true;
        executor.execute(this);
    }

    public String getBizCode() {
        return mBizCode;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setBizCode(String bizCode) {
        this.mBizCode = bizCode;
    }
}
