/*
 * Builds the task and group objects that WaitingTaskQueue stores, choosing the serial or normal
 * variant from the option's isNeedSerial flag.
 */
package com.taobao.android.qthread.queue;

import com.taobao.android.qthread.Option;
import com.taobao.android.qthread.group.IGroup;
import com.taobao.android.qthread.group.NormalGroup;
import com.taobao.android.qthread.group.SerialGroup;
import com.taobao.android.qthread.task.ITask;
import com.taobao.android.qthread.task.SerialTask;
import com.taobao.android.qthread.task.Task;

class Utils {
	/**
	 * Returns null for a null option. Otherwise it takes a pooled task carrying the option's
	 * runnable, name and stop flag, then copies the option's timeout and priority onto it.
	 */
	public static ITask generateTask(Option option) {
		if (option == null) {
			return null;
		}
		Task task;
		if (option.isNeedSerial()) {
			task = SerialTask.acquire(option.getRunnable(), option.getName(), option.isCanStop());
			task.setPriority(option.getPriority());
		} else {
			task = Task.acquire(option.getRunnable(), option.getName(), option.isCanStop());
		}
		task.setTimeOut(option.getTaskTimeOut());
		task.setPriority(option.getPriority());
		return task;
	}

	public static IGroup generateTaskGroup(Option option, boolean isSync) {
		if (option == null) {
			return null;
		}
		// The group gets the option's group name and the queue's sync flag; a null option gives
		// null.
		return option.isNeedSerial() ? SerialGroup.acquire(option.getGroupName(), isSync) :
			NormalGroup.acquire(option.getGroupName(), isSync);
	}
}
