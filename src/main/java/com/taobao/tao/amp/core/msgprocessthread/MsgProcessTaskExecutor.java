/*
 * Holds a blocking deque of message tasks and drains it on whichever thread calls run. run blocks
 * on take until a task arrives and stops when a task reports status "SHUTDOWN". Producers add
 * tasks at the tail, or at the head to jump the queue. In MERGE_TASK mode, the default, a task is
 * cancelled rather than run when the next queued task has the same type, so only the last task in
 * a run of same-type tasks executes. SINGLE_TASK runs every task.
 */
package com.taobao.tao.amp.core.msgprocessthread;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 消息任务处理队列
 * 
 */
public class MsgProcessTaskExecutor {
	protected String TAG = "MsgProcessTaskExecutor";
	private LinkedBlockingDeque<MsgProcessTask> taskQueue = new LinkedBlockingDeque<MsgProcessTask>();

	/**
	 * Read on every executeTask call, so a change takes effect from the next task taken.
	 */
	protected MessageProcessExecuteMode executeMode = MessageProcessExecuteMode.MERGE_TASK;

	static {
		ReportUtil.by(-1675017608);
	}

	public enum MessageProcessExecuteMode {
		MERGE_TASK, SINGLE_TASK,
	}

	public void setExecuteMode(MessageProcessExecuteMode executeMode) {
		this.executeMode = executeMode;
	}

	/**
	 * 将任务放入队列头部
	 */
	public void addTaskFirst(MsgProcessTask task)
			throws InterruptedException {
		taskQueue.putFirst(task);
	}

	/**
	 * 将任务放入队列尾部
	 */
	public void addTaskLast(MsgProcessTask task)
			throws InterruptedException {
		taskQueue.putLast(task);
	}

	public void run() throws InterruptedException {
		while (true) {
			MsgProcessTask task = this.taskQueue.take();
			if (task == null || task.getStatus() == "SHUTDOWN") {
				break;
			}
			executeTask(task, taskQueue);
		}
	}

	public void executeTask(MsgProcessTask task,
			BlockingQueue<MsgProcessTask> blockingQueue) {
		AmpLog.logInfo(TAG, "run in mExecuteMode=", executeMode);
		if (executeMode.equals(MessageProcessExecuteMode.MERGE_TASK)) {
			executeOrMerge(blockingQueue, task);
		} else {
			task.run();
		}
	}

	// 从blockingQueue中查看要执行的任务时，如果下一个任务与现在的任务类型相同则不需要执行，直接cancel
	private void executeOrMerge(BlockingQueue<MsgProcessTask> blockingQueue,
			MsgProcessTask currentTask) {
		if (blockingQueue == null || currentTask == null) {
			if (blockingQueue == null) {
				AmpLog.logError(TAG, "blockingQueue is null");
			}

			if (currentTask == null) {
				AmpLog.logError(TAG, "current task is null");
			}
			return;
		}

		// peek neither removes nor blocks. Example: with the queue A1, A2, B, A1 sees A2 and is
		// cancelled, A2 sees B and runs, and B sees an empty queue and runs.
		MsgProcessTask nextTask = blockingQueue.peek();
		// 下一个任务类型相同则事件可以合并，跳过
		if (nextTask != null && nextTask.type() == currentTask.type()) {
			AmpLog.logInfo(TAG, "still have tasks in pool, continue take...; waiting to execute；" + "current task type: ",
					Integer.valueOf(currentTask.type()), "| next task type: ", Integer.valueOf(nextTask.type()));
			currentTask.onCancel();
		} else {
			AmpLog.logInfo(TAG, "message process task start execute..., type=",
					Integer.valueOf(currentTask.type()));
			currentTask.run();
		}
	}
}
