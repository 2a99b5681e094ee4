/*
 * Tracks the submitted tasks that are running now, keyed by each task's unique id, so they can be
 * dropped when they finish or cancelled by group name and task name. Adds, removes and cancels
 * come through the wrappers in SyncRunningQueue, which call the do* methods here. With sync on,
 * those calls run one at a time under a single lock, so the map and the reusable id list are never
 * changed concurrently. Each change reports the new map size to the debug queue trace under this
 * queue's name.
 */
package com.taobao.android.qthread.queue;

import android.text.TextUtils;

import com.taobao.android.qthread.TaskLogger;
import com.taobao.android.qthread.TaskMonitor;
import com.taobao.android.qthread.debug.Debug;
import com.taobao.android.qthread.task.ITask;
import com.taobao.android.qthread.task.SubmitTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RunningTaskQueue extends SyncRunningQueue {
	/**
	 * Maps unique id to running task. Adding a task whose id is already present replaces the
	 * earlier entry.
	 */
	private Map<Long, SubmitTask> taskHolderMap = new HashMap<>();
	/**
	 * Holds the ids of tasks cancelled during one scan. It is emptied at the end of each cancel so
	 * the next call starts empty.
	 */
	private List<Long> removeListCache = new ArrayList<>(5);
	private String name;

	public RunningTaskQueue(String name, boolean sync) {
		super();
		setSync(sync);
		this.name = name;
		Debug.objNewTrace(getClass().getSimpleName());
	}

	@Override
	public boolean doAdd(SubmitTask submitTask) {
		// Null or already finished tasks are not tracked, and false tells the caller nothing was
		// added.
		if (submitTask == null || submitTask.isDone()) {
			return false;
		}
		if (Debug.DEBUG) {
			TaskLogger.d("RunningTaskQueue", "QueueRunningTasks -- add " + submitTask);
		}
		if (submitTask.isDone()) {
			return false;
		}
		taskHolderMap.put(submitTask.getUniqueId(), submitTask);
		Debug.queueTrace(name, taskHolderMap.size());
		return true;
	}

	@Override
	public boolean doCancel(String taskName, String gpName, boolean force) {
		if (taskName == null || gpName == null) {
			return false;
		}
		if (Debug.DEBUG) {
			TaskLogger.d("RunningTaskQueue", "QueueRunningTasks -- cancelTask " + taskName + "  " + gpName);
		}
		Set<Long> taskUniqueIdSet = taskHolderMap.keySet();
		if (taskUniqueIdSet.size() == 0) {
			return false;
		}
		SubmitTask task;
		// Entries are not removed inside this loop, because removing from the HashMap while
		// iterating its key set would throw ConcurrentModificationException. Their ids are
		// collected in removeListCache and removed afterwards.
		for (Long uniqueId : taskUniqueIdSet) {
			task = taskHolderMap.get(uniqueId);
			// A task is skipped unless both its group name and task name match and it either
			// allows stopping or force is set. TextUtils.equals also treats two nulls as equal.
			if (task == null || !TextUtils.equals(task.getGpName(), gpName) || !TextUtils
				.equals(task.getBaseTask().getName(), taskName) || (!task.getBaseTask().isCanStop() && !force)) {
				continue;
			}
			// Only tasks whose cancel(true) succeeds leave the map; a task that refuses
			// cancellation stays tracked.
			if (task.cancel(true)) {
				removeListCache.add(uniqueId);
			}
		}
		for (Long uniqueId : removeListCache) {
			taskHolderMap.remove(uniqueId);
		}
		removeListCache.clear();
		Debug.queueTrace(name, taskHolderMap.size());
		// Returns true whenever the map was non-empty, even if no task matched.
		return true;
	}

	@Override
	public boolean doRemove(SubmitTask submitTask) {
		if (submitTask == null) {
			return false;
		}
		if (Debug.DEBUG) {
			TaskLogger.d("RunningTaskQueue", "QueueRunningTasks -- removeTask " + submitTask);
		}
		taskHolderMap.remove(submitTask.getUniqueId());
		Debug.queueTrace(name, taskHolderMap.size());
		return true;
	}

	@Override
	public boolean doCancel(String gpName, boolean force) {
		if (gpName == null) {
			return false;
		}
		Set<Long> taskUniqueIdSet = taskHolderMap.keySet();
		if (taskUniqueIdSet.size() == 0) {
			return false;
		}
		SubmitTask task;
		for (Long uniqueId : taskUniqueIdSet) {
			task = taskHolderMap.get(uniqueId);
			if (task == null || !TextUtils.equals(task.getGpName(), gpName) || (!task.getBaseTask().isCanStop() && !force)) {
				continue;
			}
			if (task.cancel(true)) {
				ITask tmpTask = task.getBaseTask();
				// Unlike the single-task form, group cancellation also reports each cancelled task
				// to TaskMonitor.
				TaskMonitor.Committer.commitCanceledTask(tmpTask == null ? "" : tmpTask.getName(), gpName);
				removeListCache.add(uniqueId);
			}
		}
		for (Long uniqueId : removeListCache) {
			taskHolderMap.remove(uniqueId);
		}
		removeListCache.clear();
		Debug.queueTrace(name, taskHolderMap.size());
		return true;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
