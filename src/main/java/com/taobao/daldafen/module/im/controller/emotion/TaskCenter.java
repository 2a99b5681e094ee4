/*
 * Keeps one background preparation task per emoticon package, keyed by the package's directory
 * name from EmotionUtils. submitTask records the task in taskMap and posts it to a single
 * background HandlerThread. That thread starts the task only if it is still in the map, so a
 * cancel that lands before the message is handled means the task never starts. The task reports
 * progress through taskListener, which drops the map entry on error, completion or cancel and
 * forwards each event by id to prepareListenerController. Every access to taskMap goes through one
 * ReentrantLock, and it must be reentrant because startTask calls hasTaskById while it already
 * holds the lock.
 */
package com.taobao.daldafen.module.im.controller.emotion;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.download.DownloadController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.biz.EmotionUtils;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

class TaskCenter {

    /** 单例 */
    private static final TaskCenter instance;
    /** 用于接受准备任务，添加到任务队列 */
    private static LocalHandler handler;

    /**
     * Passed into each Task when it is built, so replacing it affects only tasks submitted
     * afterwards.
     */
    private DownloadController downloadController;

    /**
     * Plain HashMap, so it is touched only under lock; an entry lives from submitTask until error,
     * completion, cancel or cancelTask, and its presence is what hasTask reports as "preparing".
     */
    private Map<String, Task> taskMap = new HashMap<>();

    /**
     * 锁
     */
    private final ReentrantLock lock = new ReentrantLock();

    private PrepareListenerController prepareListenerController = new PrepareListenerController();

    /**
     * 准备状态监听
     */
    private ITaskListener taskListener = new ITaskListener() {

        @Override
        public void onWaiting(WWEmoticonPackage wwep) {
            prepareListenerController.postWaiting(EmotionUtils.getPackageDirName(wwep), wwep);
        }

        @Override
        public void onDownloading(WWEmoticonPackage wwep, int percent) {
            prepareListenerController.postDownloading(EmotionUtils.getPackageDirName(wwep), wwep, percent);
        }

        @Override
        public void onError(WWEmoticonPackage wwep, EmoticonPrepareError error) {
            String id = EmotionUtils.getPackageDirName(wwep);
            removeTask(id);
            prepareListenerController.postError(id, error, false, wwep);
        }

        @Override
        public void onComplete(WWEmoticonPackage wwep) {
            String packageId = EmotionUtils.getPackageDirName(wwep);
            removeTask(packageId);
            prepareListenerController.postComplete(packageId, false, wwep);
        }

        @Override
        public void onPaused(WWEmoticonPackage wwep) {
            prepareListenerController.postPaused(EmotionUtils.getPackageDirName(wwep), wwep);
        }

        @Override
        public void onCanceled(WWEmoticonPackage wwep) {
            String id = EmotionUtils.getPackageDirName(wwep);
            removeTask(id);
            prepareListenerController.postCanceled(id, false, wwep);
        }

    };

    static {
        ReportUtil.by(-1151577460);
        instance = new TaskCenter();
        // Started here and never quit, so the thread lives as long as the process.
        HandlerThread thread = new HandlerThread("EmoticonPckPrepareCenter", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new LocalHandler(thread.getLooper());
    }

    public static TaskCenter getInstance() {
        return instance;
    }

    private TaskCenter() {
    }

    public void setDownloadController(DownloadController controller) {
        downloadController = controller;
    }

    /**
     * 添加任务
     */
    public boolean submitTask(long userId, WWEmoticonPackage wwEmoticonPackage) {
        // Holding the lock across the check and the put stops two concurrent submits for the same
        // package from both creating a task.
        lock.lock();
        try {
            String id = EmotionUtils.getPackageDirName(wwEmoticonPackage);
            // A duplicate submit counts as success but queues nothing; the running task keeps its
            // original userId and controller.
            if (hasTaskById(id)) {
                return true;
            }

            // Reached when the package yields no id; nothing is stored or queued.
            if (id == null) {
                return false;
            }
            Task task = new Task(userId, wwEmoticonPackage, taskListener, downloadController);

            taskMap.put(id, task);
            // Queued after the put so that startTask, on the handler thread, finds the entry and
            // starts the task.
            handler.enqueue(task);
            return true;
        } finally {
            lock.unlock();
        }
    }

    public int getPercent(WWEmoticonPackage wwEmoticonPackage) {
        String id = EmotionUtils.getPackageDirName(wwEmoticonPackage);
        if (id == null) {
            return 0;
        }

        // Missing task, null id or any exception all read as 0 percent.
        lock.lock();
        try {
            Task task = taskMap.get(id);
            return task == null ? 0 : task.getPercent();
        } catch (Exception e) {
            return 0;
        } finally {
            lock.unlock();
        }
    }

    public void cancelTask(WWEmoticonPackage wwEmoticonPackage) {
        if (!hasTask(wwEmoticonPackage)) {
            return;
        }

        final String id = EmotionUtils.getPackageDirName(wwEmoticonPackage);
        if (id == null) {
            return;
        }

        lock.lock();
        try {
            // Removing before cancel also covers tasks still waiting in the handler queue, because
            // startTask skips any task no longer in the map.
            Task task = taskMap.remove(id);
            if (task != null) {
                task.cancel();
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }

    }

    public boolean hasTask(WWEmoticonPackage wwEmoticonPackage) {
        return hasTaskById(EmotionUtils.getPackageDirName(wwEmoticonPackage));
    }

    public boolean isTaskPaused(WWEmoticonPackage wwEmoticonPackage) {
        final String id = EmotionUtils.getPackageDirName(wwEmoticonPackage);
        if (id == null) {
            return false;
        }

        lock.lock();
        try {
            Task task = taskMap.get(id);
            return task == null ? false : task.isPaused();
        } catch (Exception e) {
            return false;
        } finally {
            lock.unlock();
        }
    }

    public void resumeTask(WWEmoticonPackage wwEmoticonPackage) {
        final String id = EmotionUtils.getPackageDirName(wwEmoticonPackage);
        if (id == null) {
            return ;
        }

        lock.lock();
        try {
            Task task = taskMap.get(id);
            if (task != null) {
                task.resume();
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    public void addPrepareListener(WWEmoticonPackage wwEmoticonPackage, AbsEmoticonPackagePrepareListener listener) {
        String id = EmotionUtils.getPackageDirName(wwEmoticonPackage);
        if (id == null || listener == null) {
            return;
        }
        prepareListenerController.addListener(id, listener);
    }

    public void removePrepareListener(WWEmoticonPackage wwEmoticonPackage, AbsEmoticonPackagePrepareListener listener) {
        String id = EmotionUtils.getPackageDirName(wwEmoticonPackage);
        if (id == null || listener == null) {
            return;
        }
        prepareListenerController.removeListenerFor(id, listener);
    }

    /**
     * 是否含有某个任务
     */
    private boolean hasTaskById(String id) {
        // Null or empty ids never match, so callers with an unresolved id get false without
        // touching the lock.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        lock.lock();
        try {
            return taskMap.containsKey(id);
        } catch (Exception e) {
            return false;
        } finally {
            lock.unlock();
        }
    }

    private void removeTask(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        lock.lock();
        try {
            taskMap.remove(id);
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    private void startTask(Task task) {
        if (task == null) {
            return;
        }

        lock.lock();
        try {
            // Checked again because cancelTask may have removed the task while its message was
            // waiting; this nested lock call only works because ReentrantLock lets the holding
            // thread lock again.
            if (hasTaskById(task.getId())) {
                task.start();
            }
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }
    }

    private static class LocalHandler extends Handler {

        static {
            ReportUtil.by(-1842454377);
        }

        public LocalHandler(Looper looper) {
            super(looper);
        }

        void enqueue(Task task) {
            if (task == null) {
                return;
            }

            // obtainMessage reuses a pooled Message targeted at this handler; the task rides in
            // obj and is read back in handleMessage.
            Message message = obtainMessage();
            message.obj = task;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            Task task = (Task) msg.obj;
            // Runs on the background looper and goes back through the singleton so the start
            // happens under the shared lock.
            getInstance().startTask(task);
        }
    }

}
