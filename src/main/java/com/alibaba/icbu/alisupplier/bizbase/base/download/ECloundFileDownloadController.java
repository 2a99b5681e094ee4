/*
 * Downloads cloud-space files to local storage, one task per file, whose id joins the space and
 * file ids. Tasks and listeners live in static maps shared by every instance, and findTask fills
 * the map lazily from the download table. download() saves a fresh WAITING row and starts a
 * thread; runDownload resolves a missing url, moves the task to DOWNLOADING under the task's lock,
 * streams the file and ends in COMPLETE or ERROR, saving and reporting each stage. pause and
 * cancelTask change the status under the same lock, and the worker stops at its next progress
 * report.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.download;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.bizbase.domain.DownloadTaskEntity;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads files of the cloud space to this device, one task per file (id from space and file
 * id), kept in the download table so their state survives; listeners of a task hear about its
 * progress through DownloadListenerController. Also copies a file into the user's own cloud space.
 */
public class ECloundFileDownloadController {
    private static final String sTAG = "ECloundFileDownloadController";

    /** Result of moveFilesToMyECloud: whether it worked, and the file's name. */
    public static class EventUploadToCloud extends MsgRoot {
        /**
         * Stays false when the file is null or the transfer did not succeed.
         */
        public boolean isSuc;
        public String name;
    }

    /**
     * Static, so all instances share the task map and listeners, while each instance has its own
     * DownloadManager.
     */
    private static final Map<String, DownloadTask> sTasks = new ConcurrentHashMap<>();
    private static final DownloadListenerController sListeners = new DownloadListenerController();

    private final DownloadManager downloadManager = new DownloadManager();

    public String getDownloadTaskId(RemoteFile remoteFile) {
        if (remoteFile == null) {
            return null;
        }
        // Example: space id 7 and file id 42 give "ecloud_7_42".
        return "ecloud_" + remoteFile.getSpaceId() + "_" + remoteFile.getFileId();
    }

    public void addDownloadListener(String taskId, AbsDownloadListener listener) {
        sListeners.addListener(taskId, listener);
    }

    public void removeDownloadListener(String taskId, AbsDownloadListener listener) {
        sListeners.removeListener(taskId, listener);
    }

    /**
     * The task of the file, from memory or from the download table; null when the file was never
     * downloaded.
     */
    private DownloadTask findTask(RemoteFile remoteFile) {
        String taskId = getDownloadTaskId(remoteFile);
        if (taskId == null) {
            return null;
        }
        DownloadTask task = sTasks.get(taskId);
        if (task != null) {
            return task;
        }
        // A file without a user id is looked up under user 0.
        long userId = remoteFile.getUserId() != null ? remoteFile.getUserId() : 0L;
        List<DownloadTaskEntity> entities = downloadManager.getTasksDb(userId);
        if (entities != null) {
            for (DownloadTaskEntity entity : entities) {
                if (taskId.equals(entity.getTaskId())) {
                    task = new DownloadTask(entity);
                    // A task found in the table is cached, so later calls and the worker share the
                    // same object.
                    sTasks.put(taskId, task);
                    return task;
                }
            }
        }
        return null;
    }

    public DownloadStatus getFileStatus(RemoteFile remoteFile) {
        DownloadTask task = findTask(remoteFile);
        return task != null ? task.getStatus() : null;
    }

    public int getDownloadedPercent(RemoteFile remoteFile) {
        DownloadTask task = findTask(remoteFile);
        // A task of unknown size (0 or less) reports 0, which also avoids dividing by zero.
        if (task == null || task.getFullSize() <= 0) {
            return 0;
        }
        // Multiplying by 100 before dividing keeps the integer division from dropping to 0 for
        // partial downloads; e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
        return (int) (task.getDownloadedSize() * 100 / task.getFullSize());
    }

    public String getFilePath(RemoteFile remoteFile) {
        DownloadTask task = findTask(remoteFile);
        return task != null ? task.getPath() : null;
    }

    /**
     * Starts (or resumes from the start) the download of the file on a worker thread; false when
     * it is already running or nothing can be downloaded.
     */
    public boolean download(final long userId, final RemoteFile remoteFile) {
        final String taskId = getDownloadTaskId(remoteFile);
        if (taskId == null) {
            return false;
        }
        DownloadTask existing = findTask(remoteFile);
        // A WAITING or DOWNLOADING task is left alone; a PAUSED, ERROR or COMPLETE one is started
        // again from the beginning.
        if (existing != null && (existing.getStatus() == DownloadStatus.DOWNLOADING
                || existing.getStatus() == DownloadStatus.WAITING)) {
            return false;
        }
        Context context = AppContext.getInstance().getContext();
        File dir = context.getExternalFilesDir("ecloud");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "ecloud");
        }
        // Without a file name, the file id serves as the name.
        String name = !TextUtils.isEmpty(remoteFile.getFileName()) ? remoteFile.getFileName() : String.valueOf(remoteFile.getFileId());
        DownloadTaskEntity entity = new DownloadTaskEntity();
        entity.setUserId(userId);
        entity.setTaskId(taskId);
        entity.setName(name);
        // Each file gets a folder named by its task id, so same-named files from different spaces
        // don't overwrite each other; e.g. ecloud_7_42/report.pdf inside the ecloud folder.
        entity.setPath(new File(new File(dir, taskId), name).getAbsolutePath());
        // The size comes from the remote file when known, else it is 0 until progress reports set
        // it.
        entity.setFileSize(remoteFile.getLength() != null ? remoteFile.getLength() : 0L);
        entity.setDownloadedSize(0L);
        entity.setStatus(DownloadStatus.WAITING.getValue());
        // The url may be empty here; runDownload then asks the cloud service for one on the worker
        // thread.
        entity.setUrl(remoteFile.getDownloadUrl());
        final DownloadTask task = new DownloadTask(entity);
        if (existing != null) {
            downloadManager.removeTaskDb(userId, taskId);
        }
        downloadManager.saveTaskDb(entity);
        // Registered before the thread starts, so pause and cancel can find the task at once.
        sTasks.put(taskId, task);
        sListeners.notifyWaiting(task);
        final File dest = new File(entity.getPath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload(task, remoteFile, dest);
            }
        }, "ecloud-download").start();
        return true;
    }

    private void runDownload(final DownloadTask task, RemoteFile remoteFile, File dest) {
        DownloadTaskEntity entity = task.downloadTaskEntity;
        String url = entity.getUrl();
        if (TextUtils.isEmpty(url) && remoteFile.getFileId() != null) {
            ECloudResult<String> result = ECloudManager.getInstance().getFileDownloadUrl(0, String.valueOf(remoteFile.getFileId()), "0");
            url = result != null && result.isSuccess() ? result.getData() : null;
            // The fetched url is written into the entity, so the DOWNLOADING update below saves it
            // with the row.
            entity.setUrl(url);
        }
        // Without a url, whether none was given or the lookup failed, the task ends in ERROR.
        if (TextUtils.isEmpty(url)) {
            fail(task, DownloadResult.ERROR_URL_OR_PATH_IS_NULL);
            return;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The check and the change happen under the task's lock, which pause and cancelTask also
        // take, so a pause arriving now is either seen here or comes after DOWNLOADING and is
        // caught by onDownloading.
        synchronized (task) {
            if (task.getStatus() != DownloadStatus.WAITING) {
                return;
            }
            task.setStatus(DownloadStatus.DOWNLOADING);
        }
        downloadManager.updateTaskDb(entity);
        sListeners.notifyDownloading(task);
        try {
            Downloader.download(url, dest.getAbsolutePath(), new DownloadListener() {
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
                    sListeners.notifyDownloading(task);
                }

                @Override
                public void onSupportPartialDownload() {
                }
            });
            task.setStatus(DownloadStatus.COMPLETE);
            downloadManager.updateTaskDb(entity);
            sListeners.notifyComplete(task);
        } catch (IOException e) {
            LogUtil.e(sTAG, "download failed " + url, e);
            fail(task, DownloadResult.ERROR_IO_ERROR);
        } catch (IllegalStateException e) {
            LogUtil.d(sTAG, "download stopped " + url);
        }
    }

    /**
     * Shared end for failures: saves ERROR to the table and reports the code to the task's
     * listeners.
     */
    private void fail(DownloadTask task, int code) {
        task.setStatus(DownloadStatus.ERROR);
        downloadManager.updateTaskDb(task.downloadTaskEntity);
        sListeners.notifyError(task, new DownloadResult(code));
    }

    public void pause(RemoteFile remoteFile) {
        DownloadTask task = findTask(remoteFile);
        if (task == null) {
            return;
        }
        synchronized (task) {
            // Only a waiting or running task can be paused; a task in any other state is left
            // unchanged.
            if (task.getStatus() != DownloadStatus.DOWNLOADING && task.getStatus() != DownloadStatus.WAITING) {
                return;
            }
            task.setStatus(DownloadStatus.PAUSED);
        }
        downloadManager.updateTaskDb(task.downloadTaskEntity);
        sListeners.notifyPaused(task);
    }

    public void cancelTask(RemoteFile remoteFile) {
        DownloadTask task = findTask(remoteFile);
        if (task == null) {
            return;
        }
        synchronized (task) {
            // PAUSED is enough here: the worker only checks that the status is no longer
            // DOWNLOADING, and the task is removed from the map and table below.
            task.setStatus(DownloadStatus.PAUSED);
        }
        String taskId = getDownloadTaskId(remoteFile);
        sTasks.remove(taskId);
        long userId = remoteFile.getUserId() != null ? remoteFile.getUserId() : 0L;
        downloadManager.removeTaskDb(userId, taskId);
        if (task.getPath() != null) {
            new File(task.getPath()).delete();
        }
        sListeners.notifyCanceled(task);
    }

    /**
     * Copies the file into the user's own cloud space on a worker thread and posts an
     * EventUploadToCloud with the outcome.
     */
    public void moveFilesToMyECloud(final long userId, final RemoteFile remoteFile) {
        // Runs on its own thread; the event is posted even when remoteFile is null, and then isSuc
        // stays false.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EventUploadToCloud event = new EventUploadToCloud();
                event.name = remoteFile != null ? remoteFile.getFileName() : null;
                if (remoteFile != null) {
                    ECloudResult<List<RemoteFile>> result = ECloudManager.getInstance().transferSysFileFilesToMyCloud(
                            System.currentTimeMillis(), Collections.singletonList(remoteFile), null);
                    event.isSuc = result != null && result.isSuccess();
                }
                MsgBus.postMsg(event);
            }
        }, "ecloud-move").start();
    }
}
