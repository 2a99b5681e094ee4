/*
 * Runs file downloads keyed by a task id through one shared instance. download() checks the
 * in-memory task map, writes a fresh WAITING row to the download table, registers the task, tells
 * listeners it is waiting and starts a thread running runDownload(). That method moves the task to
 * DOWNLOADING, streams the url to the path from getDownloadPath() and ends in COMPLETE or ERROR,
 * saving each stage to the table and notifying listeners. pauseDownloadTask and cancelDownloadTask
 * change only the shared task status; the worker notices at its next progress report and stops.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.domain.DownloadTaskEntity;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads files by task id into the app's "download" folder, one worker thread per task, keeps
 * the tasks in the download table and reports their stages to the listeners of each task id.
 */
public class DownloadController {

    private static final String sTAG = "DownloadController";

    /**
     * Created eagerly when the class loads, so getInstance() needs no locking and every caller
     * shares the same task map and listeners.
     */
    private static final DownloadController sInstance = new DownloadController();

    /**
     * A concurrent map, because callers on different threads add, look up and remove tasks.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final DownloadListenerController listeners = new DownloadListenerController();
    private final DownloadManager downloadManager = new DownloadManager();

    public static DownloadController getInstance() {
        return sInstance;
    }

    private DownloadController() {
    }

    /**
     * The file the task downloads to: the task id inside the app's download folder.
     */
    public String getDownloadPath(String taskId) {
        if (taskId == null) {
            return null;
        }
        Context context = AppContext.getInstance().getContext();
        // getExternalFilesDir returns null when shared storage is not available, and the internal
        // files folder is used then; e.g. task id "a1" gives the file a1 inside that download
        // folder.
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return new File(dir, taskId).getAbsolutePath();
    }

    public DownloadTask getDownloadTask(String taskId) {
        return taskId == null ? null : tasks.get(taskId);
    }

    public DownloadStatus getTaskStatus(String taskId) {
        DownloadTask task = getDownloadTask(taskId);
        return task != null ? task.getStatus() : null;
    }

    public void addListener(String taskId, AbsDownloadListener listener) {
        listeners.addListener(taskId, listener);
    }

    /**
     * Starts the download of url under taskId. The code of the result is SUC_OPERATE when a
     * download starts, ERROR_TASK_EXISTS when the task is already known and not finished,
     * ERROR_TASK_IS_DOWNLOADED when it has finished, and ERROR_URL_OR_PATH_IS_NULL without a url
     * or task id. A paused task starts again from the beginning.
     */
    public DownloadResult download(Long userId, String url, String name, final String taskId) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(taskId)) {
            return new DownloadResult(DownloadResult.ERROR_URL_OR_PATH_IS_NULL);
        }
        DownloadTask existing = tasks.get(taskId);
        if (existing != null) {
            DownloadStatus status = existing.getStatus();
            if (status == DownloadStatus.COMPLETE) {
                return new DownloadResult(DownloadResult.ERROR_TASK_IS_DOWNLOADED);
            }
            // Only a PAUSED or ERROR task gets past here and is started over; a WAITING or
            // DOWNLOADING one is reported as existing.
            if (status != DownloadStatus.PAUSED && status != DownloadStatus.ERROR) {
                return new DownloadResult(DownloadResult.ERROR_TASK_EXISTS);
            }
        }
        // A null user id is stored as 0.
        long uid = userId != null ? userId : 0L;
        DownloadTaskEntity entity = new DownloadTaskEntity();
        entity.setUserId(uid);
        entity.setTaskId(taskId);
        entity.setName(name);
        entity.setPath(getDownloadPath(taskId));
        // Sizes start at 0 because a restart downloads from the beginning; the worker fills them
        // in from its progress reports.
        entity.setFileSize(0L);
        entity.setDownloadedSize(0L);
        entity.setStatus(DownloadStatus.WAITING.getValue());
        entity.setUrl(url);
        final DownloadTask task = new DownloadTask(entity);
        // The old row of a restarted task is removed before the fresh WAITING one is saved.
        if (existing != null) {
            downloadManager.removeTaskDb(uid, taskId);
        }
        downloadManager.saveTaskDb(entity);
        // The task goes into the map before the thread starts, so pause and cancel can find it at
        // once.
        tasks.put(taskId, task);
        listeners.notifyWaiting(task);
        new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload(task);
            }
        }, "download-" + taskId).start();
        return new DownloadResult(DownloadResult.SUC_OPERATE);
    }

    private void runDownload(final DownloadTask task) {
        DownloadTaskEntity entity = task.downloadTaskEntity;
        File dest = new File(entity.getPath());
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // A pause or cancel that arrived before the thread got here leaves the task not WAITING,
        // and the thread ends without downloading.
        if (task.getStatus() != DownloadStatus.WAITING) {
            return;
        }
        task.setStatus(DownloadStatus.DOWNLOADING);
        downloadManager.updateTaskDb(entity);
        listeners.notifyDownloading(task);
        try {
            Downloader.download(entity.getUrl(), dest.getAbsolutePath(), new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String path) {
                }

                @Override
                public void onFinish(String url, String path, long fileSize, String mimeType) {
                    task.setFullSize(fileSize);
                    task.setDownloadedSize(fileSize);
                }

                @Override
                public void onDownloading(String url, long fileSize, long downloadedSize) {
                    // Pause and cancel only change the status; this check is where the worker sees
                    // that, at the next progress report.
                    if (task.getStatus() != DownloadStatus.DOWNLOADING) {
                        // Paused or cancelled: stop the transfer.
                        throw new IllegalStateException("download stopped");
                    }
                    task.setFullSize(fileSize);
                    task.setDownloadedSize(downloadedSize);
                    listeners.notifyDownloading(task);
                }

                @Override
                public void onSupportPartialDownload() {
                }
            });
            // Reached only when Downloader.download returned normally.
            task.setStatus(DownloadStatus.COMPLETE);
            downloadManager.updateTaskDb(entity);
            listeners.notifyComplete(task);
        } catch (IOException e) {
            LogUtil.e(sTAG, "download failed " + entity.getUrl(), e);
            task.setStatus(DownloadStatus.ERROR);
            downloadManager.updateTaskDb(entity);
            listeners.notifyError(task, new DownloadResult(DownloadResult.ERROR_IO_ERROR));
        } catch (IllegalStateException e) {
            LogUtil.d(sTAG, "download stopped " + entity.getUrl());
        }
    }

    /**
     * Stops a waiting or running download; it can be started again with download().
     */
    public void pauseDownloadTask(String taskId) {
        DownloadTask task = getDownloadTask(taskId);
        if (task != null && (task.getStatus() == DownloadStatus.DOWNLOADING || task.getStatus() == DownloadStatus.WAITING)) {
            task.setStatus(DownloadStatus.PAUSED);
            downloadManager.updateTaskDb(task.downloadTaskEntity);
            listeners.notifyPaused(task);
        }
    }

    /**
     * Stops the download, forgets the task and deletes its file.
     */
    public void cancelDownloadTask(long userId, String taskId) {
        DownloadTask task = getDownloadTask(taskId);
        if (task == null) {
            return;
        }
        // Setting PAUSED makes a running worker stop at its next progress report; the task is then
        // dropped from the map and the table, and its file is deleted.
        task.setStatus(DownloadStatus.PAUSED);
        tasks.remove(taskId);
        downloadManager.removeTaskDb(userId, taskId);
        if (task.getPath() != null) {
            new File(task.getPath()).delete();
        }
        listeners.notifyCanceled(task);
    }
}
