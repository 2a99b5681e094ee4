/*
 * Process-wide singleton that tracks resource preparation tasks in a LongSparseArray of maps, one
 * task per app key in each workspace. addTask rejects bad input, skips a version already in
 * progress, cancels any other task for the same pair, registers the listener, then builds and
 * starts a TaskPrepare. The task's callback removes the map entry and posts events through the
 * PrepareListenerController, keyed by getTaskKey(workSpaceId, appKey). A ReentrantLock guards the
 * task map, and cancelTask posts its cancel event only after releasing it.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid.HybridAppResConfigManager;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

class TaskCenter {                   //基于同步实现

    private IAccountBehalf accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    ConfigManager configManager = ConfigManager.getInstance();

    NetProviderProxy netProvider = NetProviderProxy.getInstance();

    PrepareListenerController prepareListenerController;

    protected HybridAppResConfigManager hybridAppResConfigManager;

    /**
     * Workspace id to (app key to running task). Entries leave on cancel, complete or error; an
     * inner map that becomes empty stays in place.
     */
    private LongSparseArray<Map<String, TaskPrepare>> taskPrepareLongSparseArray;

    /**
     * Reentrant, so addTask can call hasTask and cancelTask, which lock again, while it already
     * holds the lock.
     */
    private final ReentrantLock lock;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final TaskCenter sInstance = new TaskCenter();
    }

    public static TaskCenter getInstance() {
        return TaskCenter.SingletonHolder.sInstance;
    }


    private TaskCenter() {
        prepareListenerController = new PrepareListenerController();
        hybridAppResConfigManager = new HybridAppResConfigManager();
        taskPrepareLongSparseArray = new LongSparseArray<>();
        lock = new ReentrantLock();
    }

    /**
     * 添加下载资源本任务
     */
    public PluginResPrepareError addTask(final long workSpaceId, String appKey, String pluginId, String ver, AbsPluginResPrepareListener listener) {

        // Bad arguments return PluginResPrepareError(4) without touching the lock; a successfully
        // started task returns null.
        if (workSpaceId <= 0 || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pluginId) || TextUtils.isEmpty(ver)) {
            return new PluginResPrepareError(4);
        }

        final String listenerKey = TaskCenterUtil.getTaskKey(workSpaceId, appKey);

        lock.lock();
        try {
            String verTask = hasTask(workSpaceId, appKey);
            // When this exact version is already running, the call returns
            // PluginResPrepareError(5) before addListener, so this caller's listener gets no
            // callbacks from it.
            if (ver.equals(verTask)) {                 //需要下载的版本就是正在下载的版本，无需处理
                return new PluginResPrepareError(5);
            }

            // A task for another version of the same pair is stopped and dropped first, and its
            // listeners receive a cancel event.
            cancelTask(workSpaceId, appKey);            //kill掉之前的任务的到来

            // The listener is added while the lock is held, before the task starts: a task that
            // ends at once waits for the lock in removeTask, so its end event finds the listener.
            //监听器添加到控制器中
            prepareListenerController.addListener(listenerKey, listener);

            // Both end callbacks remove the map entry before posting, so hasTask stops reporting
            // the version by the time listeners hear of the outcome.
            ITaskPrepareCallBack taskPrepareCallBack = new ITaskPrepareCallBack() {
                @Override
                public void onError(long workSpaceId, String appKey, String ver, PluginResPrepareError error) {
                    removeTask(workSpaceId, appKey);
                    notifyError(listenerKey, error);
                }

                @Override
                public void onComplete(long workSpaceId, String appKey, String ver) {
                    removeTask(workSpaceId, appKey);
                    notifyComplete(listenerKey);
                }

                @Override
                public void beginDownload(long workSpaceId, String appKey, String ver) {
                    prepareListenerController.notifyBeginDownload(listenerKey);
                }

                @Override
                public void beginUnZip(long workSpaceId, String appKey, String ver) {
                    prepareListenerController.notifyBeginUnZip(listenerKey);
                }
            };
            Map<String, TaskPrepare> taskPrepareMap = taskPrepareLongSparseArray.get(workSpaceId);
            if (taskPrepareMap == null) {
                taskPrepareMap = new HashMap<>();
                taskPrepareLongSparseArray.put(workSpaceId, taskPrepareMap);
            }

            // The client version read from config becomes part of the resource path the task uses.
            TaskPrepare task = new TaskPrepare(workSpaceId, taskPrepareCallBack, accountManager, netProvider, appKey, pluginId, ver, hybridAppResConfigManager, configManager.getString("VERSION_NAME"));
            taskPrepareMap.put(appKey, task);
            // Started while the lock is held, so its entry is already in the map when the task
            // begins.
            task.start();
        } catch (Exception e) {
        } finally {
            lock.unlock();
        }

        // Null is also returned when building or starting the task threw.
        return null;
    }

    /**
     * 取消任务
     */
    public void cancelTask(long workSpaceId, String appKey) {

        if (workSpaceId <= 0 || TextUtils.isEmpty(appKey)) {
            return;
        }

        boolean isCancel = false;
        lock.lock();
        try {
            Map<String, TaskPrepare> taskPrepareMap = taskPrepareLongSparseArray.get(workSpaceId);
            if (taskPrepareMap == null || taskPrepareMap.size() == 0) {
                return;
            }

            // The task leaves the map before it is cancelled, so hasTask no longer reports it.
            TaskPrepare taskPrepare = taskPrepareMap.remove(appKey);
            if (taskPrepare != null) {
                taskPrepare.cancel();
                isCancel = true;
            }
        } catch (Exception e) {

        } finally {
            lock.unlock();
        }

        // Posted outside the lock, only when a task was actually removed.
        if (isCancel) {
            String listenerKey = TaskCenterUtil.getTaskKey(workSpaceId, appKey);
            notifyCancel(listenerKey);
        }
    }

    /**
     * Returns the version of the running task for the pair; null when there is none, when the
     * arguments are invalid, or when an exception occurred.
     */
    public String hasTask(long workSpaceId, String appKey) {
        if (workSpaceId <= 0 || TextUtils.isEmpty(appKey)) {
            return null;
        }

        String taskVer = null;

        lock.lock();
        try {
            Map<String, TaskPrepare> taskPrepareMap = taskPrepareLongSparseArray.get(workSpaceId);
            if (taskPrepareMap == null || taskPrepareMap.size() == 0) {
                return null;
            }

            TaskPrepare taskPrepare = taskPrepareMap.get(appKey);
            if (taskPrepare != null) {
                taskVer = taskPrepare.getVersion();
            }
        } catch (Exception e) {
            return null;
        } finally {
            lock.unlock();
        }
        return taskVer;
    }

    private void removeTask(long workSpaceId, String appKey) {
        if (workSpaceId <= 0 || TextUtils.isEmpty(appKey)) {
            return;
        }

        lock.lock();
        try {
            Map<String, TaskPrepare> taskPrepareMap = taskPrepareLongSparseArray.get(workSpaceId);
            if (taskPrepareMap != null) {
                taskPrepareMap.remove(appKey);
            }
        } catch (Exception e) {

        } finally {
            lock.unlock();
        }
    }

    /**
     * All three final events pass remove true, so the key's listeners are unregistered once the
     * task ends.
     */
    private void notifyCancel(String listenerKey) {
        prepareListenerController.notifyCancel(listenerKey, true);
    }

    private void notifyError(String listenerKey, PluginResPrepareError pluginResPrepareError) {
        prepareListenerController.notifyError(listenerKey, pluginResPrepareError, true);
    }

    private void notifyComplete(String listenerKey) {
        //成功的广播
        prepareListenerController.notifyComplete(listenerKey, true);
    }
}
