/*
 * Keeps a process-wide list of upload tasks, stores each one as a serialized file in a cache
 * directory, and forwards task events to registered TaskListeners. initialize creates the single
 * instance, which restores cached tasks with STATUS_RETRY; get returns null until then. Each
 * addLocalTask* method builds a TaskModel through addTask, starts an upload (QNUploadManager for
 * Daldafen tasks, an UploadObservables single for the rest) and reports the new count. Results
 * arrive at DaldafenTaskImpl or TaskSubscriber, and both remove the task and its file before
 * notifying listeners. retry restarts a task with its saved data.
 */
package com.taobao.taopai.business.module.upload;

import android.os.Build;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.bean.upload.TaskModel;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.qianniu.bind.QNBindVideoListener;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.Encrypt;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class TaskManager {

    /**
     * Values written to TaskModel.status here: UPLOADING when an upload starts, FAILD when it
     * fails and RETRY when a task is restored from cache.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FAILD = 3;
    /** 从缓存恢复、待重试的任务 */
    public static final int STATUS_RETRY = 4;
    private static final String TAG = "TaoPai_TaskManager";
    /**
     * Set once by initialize; get() returns null before that call.
     */
    private static TaskManager INSTANCE;

    /**
     * Both lists are synchronized wrappers, so any iteration must hold the list's lock, as
     * removeTaskById does, or work on a copy.
     */
    private final List<TaskModel> tasks;
    private final List<TaskListener> listeners;
    /**
     * Starts at zero for every instance and is raised past the ids of tasks restored from the
     * cache, so new ids do not repeat theirs.
     */
    private final AtomicInteger counter = new AtomicInteger();
    /**
     * Directory holding one serialized TaskModel per file; the constructor creates it when
     * missing.
     */
    private File parentFile;

    private TaskManager(File parentFile) {
        this.parentFile = parentFile;
        this.tasks = Collections.synchronizedList(new ArrayList<>());
        this.listeners = Collections.synchronizedList(new ArrayList<>());
        if (!parentFile.exists()) {
            this.parentFile.mkdirs();
        }
        // Runs before the instance is published, so the counter already exceeds restored ids
        // before the first addTask, e.g. restored ids 3 and 7 leave it at 7 and the next new id is
        // 8.
        getTasksFromCache();
    }

    /**
     * Returns null and starts nothing for a null video or for a task the list already contains by
     * TaskModel's equals; an id is used up even when the duplicate is rejected.
     */
    private TaskModel addTask(ShareVideoInfo video, GoodsListItemModel model, boolean fromDaldafen, List<VideoTagInfo> tagInfos) {
        if (null == video) {
            return null;
        }
        int newTaskid = counter.incrementAndGet();
        TaskModel task = TaskModel.create(newTaskid, video, model, fromDaldafen, tagInfos);
        if (tasks.contains(task)) {
            return null;
        }
        addTaskToCache(task);
        // Index 0 keeps the newest task first, while restored tasks are appended in
        // directory-listing order.
        tasks.add(0, task);
        return task;
    }

    private void dispatchOnError(ShareVideoInfo shareVideoInfo, Throwable e) {
        if (shareVideoInfo == null) {
            return;
        }
        // Walks the live list by index with its size read once.
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            TaskListener listener = listeners.get(i);
            if (null != listener) {
                listener.onError(shareVideoInfo, e);
            }
        }
    }

    private void dispatchOnProgress(@NonNull ShareVideoInfo video, int progress) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            TaskListener listener = listeners.get(i);
            if (null != listener) {
                listener.onProgress(video, progress);
            }
        }
    }

    private void dispatchOnTaskCompleted(TaskModel taskModel) {
        if (null == taskModel || null == taskModel.video) {
            return;
        }
        // Iterates a copy, so a listener that adds or removes listeners during its callback does
        // not disturb this loop.
        List<TaskListener> snapshot = new ArrayList<>(listeners);
        int size = snapshot.size();
        for (int i = 0; i < size; i++) {
            TaskListener listener = snapshot.get(i);
            if (null != listener) {
                listener.onTaskCompleted(taskModel.video);
            }
        }

        // Read after taskCompleted has removed the task, so the count covers only the tasks left.
        dispatchOnTaskCountChanged(tasks.size());
    }

    private void dispatchOnTaskCountChanged(int count) {
        Log.d(TAG, "dispatchOnTaskCountChanged() called with: count = [" + count + "]");
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            TaskListener listener = listeners.get(i);
            if (null != listener) {
                listener.onTaskCountChanged(count);
            }
        }
    }

    private void dispatchOnTaskRemove(ShareVideoInfo video) {
        if (video == null) {
            return;
        }
        List<TaskListener> snapshot = new ArrayList<>(listeners);
        int size = snapshot.size();
        for (int i = 0; i < size; i++) {
            TaskListener listener = snapshot.get(i);
            if (null != listener) {
                listener.onTaskRemove(video);
            }
        }
        dispatchOnTaskCountChanged(tasks.size());
    }

    /**
     * 构建缓存文件名
     */
    private static String genNameForTask(TaskModel taskModel) {
        // The name comes from the local video path through Encrypt.md5, and addTaskToCache and
        // removeCache both use it, so writing and deleting reach the same file.
        if (taskModel != null && taskModel.video != null) {
            return Encrypt.md5(taskModel.video.mLocalVideoPath);
        }
        return "";
    }

    /**
     * Only the first call creates the instance; later calls, even with another directory, do
     * nothing.
     */
    public static synchronized void initialize(File parentFile) {
        if (INSTANCE == null) {
            INSTANCE = new TaskManager(parentFile);
        }
    }

    /**
     * Returns the deserialized task, or null. A file holding some other object is deleted, while
     * I/O or class-loading failures leave the file in place.
     */
    private static TaskModel readFromCache(File file) {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            Object object = ois.readObject();
            if (object instanceof TaskModel) {
                return (TaskModel) object;
            } else {
                // not supported object
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes the file stream under it, so fis is closed on
            // its own only when the ObjectInputStream was never built.
            if (null != ois) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private void removeCache(TaskModel taskModel) {
        File cacheFile = new File(parentFile, genNameForTask(taskModel));
        cacheFile.delete();
    }

    /**
     * Overwrites the file; failures to write or close are logged, not thrown.
     */
    private static void saveToCache(File file, TaskModel taskModel) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(taskModel);
        } catch (IOException e) {
            Log.e(TAG, "failed to save file", e);
        } finally {
            if (null != oos) {
                try {
                    oos.close();
                } catch (Exception e) {
                    Log.e(TAG, "failed to close file", e);
                }
            }
        }
    }

    private void startUpload(@NonNull TaskModel taskModel, PublishTracker tracker) {
        // Set before subscribing, so the task already reads as uploading if the single reports
        // back at once.
        taskModel.status = STATUS_UPLOADING;
        UploadObservables.forIcbuVideoBank(this, taskModel.video, tracker)
                         .subscribe(new TaskSubscriber(taskModel));
    }

    private void startUploadDaldafenTask(TaskModel taskModel, ShareVideoInfo video, GoodsListItemModel model, List<VideoTagInfo> tagInfos) {
        // Each Daldafen start builds a new QNUploadManager, which creates its own executor for
        // that upload.
        new QNUploadManager(this).uploadVideo(model, video, tagInfos, new DaldafenTaskImpl(taskModel));
    }

    /**
     * Drops the task and its file before listeners hear of the error, so a listener reading
     * getTasks no longer finds it.
     */
    private void taskError(TaskModel taskModel, ShareVideoInfo video, Throwable e) {
        tasks.remove(taskModel);
        removeCache(taskModel);
        dispatchOnError(video, e);
    }

    public void addLocalTask(ShareVideoInfo videoInfo, GoodsListItemModel model, List<VideoTagInfo> tagInfos) {
        TaskModel task = addTask(videoInfo, model, true, tagInfos);

        if (task == null) {
            return;
        }

        // Passes the tag infos stored on the task by TaskModel.create rather than the argument.
        startUploadDaldafenTask(task, videoInfo, model, task.tagInfos);
        dispatchOnTaskCountChanged(tasks.size());
    }

    public void addLocalTaskForCover(ShareVideoInfo videoInfo, GoodsListItemModel model, PublishTracker tracker) {
        TaskModel task = addTask(videoInfo, model, false, null);

        if (task == null) {
            return;
        }

        // The cover, feeds and material variants share this pattern and differ only in which
        // UploadObservables factory they subscribe to.
        task.status = STATUS_UPLOADING;
        UploadObservables.forIcbuCover(this, task.video, tracker)
                         .subscribe(new TaskSubscriber(task));
        dispatchOnTaskCountChanged(tasks.size());

    }

    public void addLocalTaskForFeeds(ShareVideoInfo videoInfo, GoodsListItemModel model, PublishTracker tracker) {
        TaskModel task = addTask(videoInfo, model, false, null);

        if (task == null) {
            return;
        }

        task.status = STATUS_UPLOADING;
        UploadObservables.forIcbuFeedsPublish(this, task.video, tracker)
                         .subscribe(new TaskSubscriber(task));
        dispatchOnTaskCountChanged(tasks.size());
    }

    public void addLocalTaskForMaterial(ShareVideoInfo videoInfo, GoodsListItemModel model, PublishTracker tracker) {
        TaskModel task = addTask(videoInfo, model, false, null);

        if (task == null) {
            return;
        }

        task.status = STATUS_UPLOADING;
        UploadObservables.forMaterialSave(this, task.video, tracker)
                         .subscribe(new TaskSubscriber(task));
        dispatchOnTaskCountChanged(tasks.size());
    }

    public void addLocalTaskForShareMain(ShareVideoInfo videoInfo, GoodsListItemModel model, PublishTracker tracker) {
        TaskModel task = addTask(videoInfo, model, false, null);

        if (task == null) {
            return;
        }

        startUpload(task, tracker);
        dispatchOnTaskCountChanged(tasks.size());
    }

    public void addTaskListener(TaskListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Writes nothing on API level 23 or lower, so tasks there are not restored on the next start.
     */
    public void addTaskToCache(TaskModel taskModel) {
        if (taskModel == null) {
            return;
        }

        if (taskModel.video == null) {
            return;
        }

        if (Build.VERSION.SDK_INT <= 23) {
            return;
        }

        File cacheFile = new File(parentFile, genNameForTask(taskModel));
        saveToCache(cacheFile, taskModel);
    }

    public synchronized int getTaskCount() {
        return tasks.size();
    }

    /**
     * Reads every file in the directory and skips those that give no task; restored tasks are
     * marked RETRY but not started, and the counter is raised to the highest id seen. No count
     * change is dispatched.
     */
    public synchronized void getTasksFromCache() {
        File[] files = parentFile.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            TaskModel taskModel = readFromCache(file);
            if (taskModel == null) {
                continue;
            }
            taskModel.status = STATUS_RETRY;
            this.tasks.add(taskModel);
            if (taskModel.id > counter.get()) {
                counter.set(taskModel.id);
            }
        }
    }

    /**
     * Holds the list's lock while scanning, as a synchronized list requires, and removes after the
     * scan; the first task with the id wins.
     */
    public synchronized void removeTaskById(int taskId) {
        TaskModel taskModel = null;
        synchronized (tasks) {
            for (TaskModel model : tasks) {
                if (model.id == taskId) {
                    taskModel = model;
                    break;
                }
            }
        }

        if (taskModel != null) {
            tasks.remove(taskModel);
            dispatchOnTaskRemove(taskModel.video);
            removeCache(taskModel);
        }
    }

    /**
     * Does nothing for a null task or video. Daldafen tasks reuse their saved model and tags. Every
     * other task goes through the video-bank upload, whatever method added it.
     */
    public void retry(TaskModel taskModel) {

        if (taskModel != null && taskModel.video != null) {
            if (taskModel.fromDaldafen) {
                startUploadDaldafenTask(taskModel, taskModel.video, taskModel.model, taskModel.tagInfos);
            } else {
                startUpload(taskModel, null);
            }
        }
    }

    /**
     * Writes every listed task to its cache file on the Schedulers.io() scheduler, not on the
     * caller's thread.
     */
    public synchronized void syncTasksToCache() {
        // Iterates a copy, so list changes made while the io thread writes do not affect it; the
        // method returns before any file is written.
        Observable.fromIterable(new ArrayList<>(tasks))
                  .subscribeOn(Schedulers.io())
                  .subscribe(new Observer<TaskModel>() {

                      @Override
                      public void onComplete() {
                          Log.d(TAG, "syncTasksToCache onCompleted: ");
                      }

                      @Override
                      public void onError(Throwable e) {
                          Log.d(TAG, " syncTasksToCache onError() called with: e = [" + e + "]");
                      }

                      @Override
                      public void onNext(TaskModel taskModel) {
                          addTaskToCache(taskModel);
                      }

                      @Override
                      public void onSubscribe(Disposable d) {

                      }
                  });
    }

    /**
     * Shared end point for both upload kinds: listeners get onTaskCompleted and then the new
     * count.
     */
    public void taskCompleted(TaskModel taskModel) {
        tasks.remove(taskModel);
        removeCache(taskModel);
        dispatchOnTaskCompleted(taskModel);
    }

    public synchronized void updateProgress(ShareVideoInfo video, int progress) {
        if (video == null) {
            return;
        }
        // Goes straight to listeners; the task's status and cache file are not touched.
        dispatchOnProgress(video, progress);
    }

    /**
     * Turns QNUploadManager results for one task into task bookkeeping and listener events.
     */
    public class DaldafenTaskImpl implements QNBindVideoListener {
        TaskModel taskModel;

        public DaldafenTaskImpl(TaskModel taskModel) {
            this.taskModel = taskModel;
        }

        @Override
        public void onCompleted(ShareVideoInfo video, String url) {
            Log.e(TAG, "DaldafenTaskImpl onCompleted: ");
            // Sends 100 explicitly because QNUploadManager stops its own progress at 99.
            dispatchOnProgress(video, 100);
            taskCompleted(taskModel);
            // url holds the file id that QNUploadManager's bind callbacks pass to onCompleted.
            TPUTUtil.uploadSucceedExposure(video.videoId, url, video.srcScene, video.templateId, video.itemIds, video.bizScene);
        }

        @Override
        public void onError(ShareVideoInfo video, String url, Throwable e) {
            Log.e(TAG, "DaldafenTaskImpl onError: ");
            taskModel.status = STATUS_FAILD;
            // Uses the task's own video rather than the one passed in, which may be null.
            taskError(taskModel, taskModel.video, e);
        }
    }

    public static TaskManager get() {
        return INSTANCE;
    }

    /**
     * Receives the result of one UploadObservables single and finishes its task.
     */
    public class TaskSubscriber implements SingleObserver<ShareVideoInfo> {
        TaskModel taskModel;

        public TaskSubscriber(@NonNull TaskModel taskModel) {
            this.taskModel = taskModel;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(ShareVideoInfo shareVideoInfo) {
            Log.d(TAG, "onNext: ");
            dispatchOnProgress(shareVideoInfo, 100);
            Log.e(TAG, "****onCompleted: ");
            taskCompleted(taskModel);
        }

        @Override
        public void onError(Throwable e) {
            Log.e(TAG, "onError: ", e);
            taskModel.status = STATUS_FAILD;
            // A TaskThrowable only gets an extra log line and is then handled like any other
            // error.
            if (e instanceof TaskThrowable) {
                Log.e(TAG, "本地文件不存在！上传失败");
            }
            taskError(taskModel, taskModel.video, e);
        }
    }

    public void clearTaskListener() {
        listeners.clear();
    }

    /**
     * Returns the live synchronized list, not a copy; callers that iterate it must hold its lock.
     */
    public List<TaskModel> getTasks() {
        return tasks;
    }

    public void removeTaskListener(TaskListener listener) {
        listeners.remove(listener);
    }

}
