/*
 * Prepares one emoticon package on a worker thread: downloads its zip through DownloadController,
 * unzips it into the package directory, and reports each stage to an ITaskListener. start queues
 * startDownload. That method tries the download up to twice, either attaching a download listener
 * to a live task or unzipping a file already on disk. cancel, pause and resume may be called from
 * other threads. The volatile cancel flag suppresses most later notifications, while error and
 * cancel notifications are always sent.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import android.os.Process;

import com.alibaba.icbu.alisupplier.bizbase.base.download.AbsDownloadListener;
import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadController;
import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadResult;
import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadTask;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.biz.EmotionUtils;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.zip.ZipFile;

class Task {
    private String taskId;
    private long userId;
    private WWEmoticonPackage wwEmoticonPackage;
    private ITaskListener taskListener;
    private ZipFile zipFile;
    private DownloadController downloadController;
    /**
     * Written by cancel on the caller's thread and read on the worker and download-callback
     * threads, hence volatile.
     */
    private volatile boolean cancel;
    private AbsDownloadListener downloadListener;

    /**
     * Progress from 0 to 100. It is set to 100 as soon as unzipping starts, which turns pause,
     * resume and isPaused into no-ops.
     */
    private int percent;

    static {
        ReportUtil.by(1357625175);
    }

    public Task(long userId, WWEmoticonPackage wwEmoticonPackage, ITaskListener taskListener,
                DownloadController downloadController) {
        this.wwEmoticonPackage = wwEmoticonPackage;
        this.taskListener = taskListener;
        this.downloadController = downloadController;
        this.userId = userId;
        this.taskId = EmotionUtils.getPackageDirName(wwEmoticonPackage);
    }

    String getId() {
        return this.taskId;
    }

    /**
     * Returns immediately; all download and unzip work runs on a ThreadManager thread.
     */
    void start() {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                startDownload();
            }
        }, "emoticon prepare task", false);
    }

    /**
     * Setting the flag first stops progress, pause, waiting and complete notifications. Closing
     * zipFile can make a running unzip fail, and the canceled notification is sent here directly.
     */
    void cancel() {
        this.cancel = true;
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (Exception e) {
                //ignor
            }
            zipFile = null;
        }
        downloadController.cancelDownloadTask(this.userId, this.taskId);
        notifyCanceled();
    }

    boolean isPaused() {
        if (this.percent < 100 && !cancel) {
            DownloadStatus status = downloadController.getTaskStatus(this.taskId);
            // A null status counts as not paused.
            return status != null ? status.equals(DownloadStatus.PAUSED) : false;
        }
        return false;
    }

    void pause() {
        if (this.percent < 100 && !cancel) {
            downloadController.pauseDownloadTask(this.taskId);
        }
    }

    /**
     * Restarts the download only when the controller reports PAUSED, passing an empty title.
     */
    void resume() {
        if (this.percent < 100 && !cancel) {
            DownloadStatus status = downloadController.getTaskStatus(this.taskId);
            if (status != null && status.equals(DownloadStatus.PAUSED)) {
                downloadController.download(wwEmoticonPackage.getUserId(),
                        wwEmoticonPackage.getDownloadUrl(), "", this.taskId);
            }
        }
    }

    int getPercent() {
        return this.percent;
    }

    private void startDownload() {
        if (taskId == null) {
            notifyError(EmoticonPrepareError.ERROR_OTHER);
            return;
        }
        // A package already on disk completes at once, with no download and no progress report.
        if (EmotionUtils.isPackageDownloaded(wwEmoticonPackage)) {
            notifyComplete();
            return;
        }
        // Up to two attempts; each branch either returns or cancels the stale download task and
        // tries again.
        int i = 0;
        while (i < 2) {
            i++;
            DownloadResult result = downloadController.download(wwEmoticonPackage.getUserId(),
                    wwEmoticonPackage.getDownloadUrl(), wwEmoticonPackage.getTitle(), taskId);
            // Codes 7 and 1 look up the controller's DownloadTask. If one exists, its current
            // progress is reported and a listener is attached to keep forwarding its events. If
            // not, the file at the download path is checked instead.
            if (result.getCode() == 7 || result.getCode() == 1) {
                DownloadTask task = downloadController.getDownloadTask(taskId);
                if (task != null) {
                    updateProgress(task.getDownloadedSize(), task.getFullSize());
                    downloadListener = new AbsDownloadListener() {
                        @Override
                        public void onWaiting(DownloadTask task) {
                            notifyWaiting();
                        }

                        @Override
                        public void onDownloading(DownloadTask task) {
                            updateProgress(task.getDownloadedSize(), task.getFullSize());
                        }

                        @Override
                        public void onError(DownloadTask task, DownloadResult result) {
                            notifyError(EmoticonPrepareError.ERROR_DOWNLOAD_ERROR);
                        }

                        @Override
                        public void onComplete(DownloadTask task) {
                            extractZip(task.getPath());
                        }

                        @Override
                        public void onPaused(DownloadTask task) {
                            notifyPaused();
                        }

                        @Override
                        public void onCanceled(DownloadTask task) {
                            // When cancel() started the cancellation, it has already notified, so
                            // this avoids a second onCanceled.
                            if (!Task.this.cancel) {
                                notifyCanceled();
                            }
                        }
                    };
                    downloadController.addListener(taskId, downloadListener);
                    return;
                } else {
                    String path = downloadController.getDownloadPath(taskId);
                    if (EmotionUtils.fileExist(path)) {
                        // A file found on disk counts as fully downloaded: 1 of 1 bytes gives 100
                        // percent.
                        updateProgress(1, 1);
                        extractZip(path);
                        return;
                    } else {
                        downloadController.cancelDownloadTask(this.userId, this.taskId);
                        continue;
                    }
                }
            } else if (result.getCode() == 9) {
                String path = downloadController.getDownloadPath(taskId);
                if (EmotionUtils.fileExist(path)) {
                    updateProgress(1, 1);
                    extractZip(path);
                    return;
                } else {
                    downloadController.cancelDownloadTask(this.userId, this.taskId);
                    continue;
                }
            } else {
                notifyError(EmoticonPrepareError.ERROR_DOWNLOAD_ERROR);
                return;
            }
        }
        // Reached only after both attempts ended in continue.
        if (i >= 2) {
            notifyError(EmoticonPrepareError.ERROR_DOWNLOAD_ERROR);
        }
    }

    /**
     * A null path reports an unzip error at once.
     */
    private void extractZip(String filepath) {
        this.percent = 100;
        if (filepath == null) {
            notifyError(EmoticonPrepareError.ERROR_UNZIP_ERROR);
            return;
        }
        int priority = Process.getThreadPriority(Process.myTid());
        try {
            // lower the thread priority while unzipping
            Process.setThreadPriority(16);
            String dirPath = EmotionUtils.getPackageDir(wwEmoticonPackage);
            // Deleting the target directory first keeps files from an earlier extraction out of
            // the new one.
            EmotionUtils.delDir(dirPath);
            this.zipFile = new ZipFile(filepath);
            // A cancel during extraction is treated as failure: the partly filled directory is
            // deleted and an unzip error is reported.
            if (!EmotionUtils.unzipToDir(zipFile, dirPath) || cancel) {
                cleanupDownload();
                notifyError(EmoticonPrepareError.ERROR_UNZIP_ERROR);
                return;
            }
            notifyComplete();
        } catch (Exception e) {
            cleanupDownload();
            notifyError(EmoticonPrepareError.ERROR_UNZIP_ERROR);
        } finally {
            // Restores the thread's original priority whether the unzip succeeds or throws.
            Process.setThreadPriority(priority);
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    //ignor
                }
                zipFile = null;
            }
        }

    }

    private void cleanupDownload() {
        String dirPath = EmotionUtils.getPackageDir(wwEmoticonPackage);
        EmotionUtils.delDir(dirPath);
    }

    private void notifyError(int code) {
        EmoticonPrepareError error = new EmoticonPrepareError(code);
        // Not gated by cancel, so errors are reported even after cancel().
        taskListener.onError(this.wwEmoticonPackage, error);
    }

    private void notifyComplete() {
        if (!cancel) {
            taskListener.onComplete(this.wwEmoticonPackage);
        }
    }

    private void notifyWaiting() {
        if (!cancel) {
            taskListener.onWaiting(this.wwEmoticonPackage);
        }
    }

    private void updateProgress(long currentBytes, long totalBytes) {
        if (!cancel) {
            // Long arithmetic before the int cast: 512 of 2048 bytes gives 25. An unknown total (0
            // or less) gives 0.
            this.percent = totalBytes > 0 ? (int) (currentBytes * 100 / totalBytes) : 0;
            taskListener.onDownloading(this.wwEmoticonPackage, percent);
        }
    }

    private void notifyPaused() {
        if (!cancel) {
            taskListener.onPaused(wwEmoticonPackage);
        }
    }

    private void notifyCanceled() {
        taskListener.onCanceled(wwEmoticonPackage);
    }
}
