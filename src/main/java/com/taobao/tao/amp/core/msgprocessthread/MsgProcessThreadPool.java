/*
 * A single worker thread that turns sync and check requests into tasks and feeds them to its
 * MsgProcessTaskExecutor, whose run loop executes them on this thread. The put methods build each
 * task through the sync or check factory, using the service of the AmpManager instance for the
 * user id, and then queue it, with offline messages at the head. Requests that arrive after
 * shutDown or termination are dropped and reported through MessageRecevieMonitor.failTrace.
 * shutDown queues a shutdown task behind the tasks already waiting, so those are processed first;
 * the loop then exits and terminated is set.
 */
package com.taobao.tao.amp.core.msgprocessthread;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.core.msgprocessthread.tasks.MsgProcessTask;
import com.taobao.tao.amp.core.msgprocessthread.tasks.check.CheckTaskFactory;
import com.taobao.tao.amp.core.msgprocessthread.tasks.sync.SyncTaskFactory;
import com.taobao.tao.amp.core.msgprocessthread.tasks.system.ShutdownMsgProcessTask;
import com.taobao.tao.amp.monitor.MessageRecevieMonitor;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

/**
 * 消息线程池
 * 1.只有一个单例，要创建多个线程只能继承类
 */
public class MsgProcessThreadPool extends Thread {
	protected static String TAG;
	/**
	 * shutDown sets this before queuing the shutdown task, so later puts are refused even while
	 * the thread is still finishing queued work.
	 */
	private volatile boolean shuttingDown;
	/**
	 * Set only in the finally block of run, after the executor loop has ended.
	 */
	private volatile boolean terminated;
	protected MsgProcessTaskExecutor taskExecutor = null;

	static {
		ReportUtil.by(-1075557818);
		TAG = "MsgProcessThreadPool";
	}

    // 静态内部类实现延迟加载的单例
	private static class SingletonHolder {
		private static MsgProcessThreadPool instance;

		static {
			ReportUtil.by(1528473369);
			// Built the first time getInstance touches the holder class, and the JVM runs this
			// initializer once, so there is a single lazily built instance. getInstance does not
			// start the thread; the caller must call start.
			instance = new MsgProcessThreadPool(TAG);
		}
	}

	public static MsgProcessThreadPool getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Constructor for subclasses. It leaves taskExecutor null, which is why setExecuteMode checks
	 * it for null.
	 */
	protected MsgProcessThreadPool(Object isNul) {
	}

	private MsgProcessThreadPool(final String threadName) {
		super();
		this.setName(threadName);
		taskExecutor = new MsgProcessTaskExecutor();
	}

	public void setExecuteMode(MsgProcessTaskExecutor.MessageProcessExecuteMode executeMode) {
		if (taskExecutor != null){
			this.taskExecutor.setExecuteMode(executeMode);
		}
	}

	@Override
	public void run() {
		AmpLog.logInfo(TAG, "run start");
		try {
            taskExecutor.run();
		} catch (InterruptedException e) {
			AmpLog.logException(TAG, e, "tasksToExecute take error");
		} catch (IllegalMonitorStateException e) {
			AmpLog.logException(TAG, e, "tasksToExecute take error");
		} finally {
            AmpLog.logInfo(TAG, "message syncer is terminated");
			// Placed in finally so the flag is set however the loop ends, which makes later puts
			// fail at once.
			this.terminated = true;
		}
	}

	public void putSyncTask(long userId, long syncId, boolean showLoginUI, int type, boolean isOfflineMsg) {
		putSyncTask(userId, syncId, showLoginUI, type, isOfflineMsg, null);
	}

	/**
	 * 放入一个同步类任务
	 */
	public void putSyncTask(long userId, long syncId, boolean showLoginUI, int type, boolean isOfflineMsg, String ccode) {

		AmpLog.logInfo(TAG, "putMessageSyncTask, userId=", userId, "|syncId=", syncId,
				"|showLoginUI=", showLoginUI, "|type=", type);
        // Rejection happens before the factory and AmpManager are called, so no task is built for
        // a pool that will not run it.
        if (this.shuttingDown || isTerminated()) {
            MessageRecevieMonitor.failTrace(ccode,"3000","3105","putMessageCheckTask userId="+userId+"|showLoginUI="+showLoginUI+"|"+"type="+type);
            return;
		}
		MsgProcessTask task = SyncTaskFactory.createTask(type,AmpManager.getInstance(String.valueOf(userId)).getSyncService(), userId, syncId, showLoginUI, ccode);
		putTask(task, isOfflineMsg, ccode);
	}

	public void putCheckTask(long userId, AMPMessage ampMessage, boolean showLoginUI, int type) {
		putCheckTask(userId, ampMessage, showLoginUI, type, null);
	}

	/**
	 * 放入一个检查类任务
	 */
    public void putCheckTask(long userId, AMPMessage ampMessage, boolean showLoginUI, int type, String ccode) {
		AmpLog.logInfo(TAG, "putMessageCheckTask, userId=", userId, "|ampMessage=", ampMessage,
				"|showLoginUI=", showLoginUI, "|type=", type);
        if(this.shuttingDown || isTerminated()) {
            MessageRecevieMonitor.failTrace(ccode,"3000","3105","putMessageCheckTask userId="+userId+"|showLoginUI="+showLoginUI+"|"+"type="+type);
            return;
		}

		MsgProcessTask task = CheckTaskFactory.createCheckTask(type, AmpManager.getInstance(String.valueOf(userId)).getCheckService(), userId, ampMessage, showLoginUI, ccode);
		putTask(task, false, ccode);
	}

	public void putTask(MsgProcessTask task, boolean isOfflineMsg) {
		putTask(task, isOfflineMsg, null);
	}

	/**
	 * 放入一个队列任务，离线消息任务放入队首
	 */
	public void putTask(MsgProcessTask task, boolean isOfflineMsg, String ccode) {
		AmpLog.logInfo(TAG, "putMessageTask, type=", task == null ? null : task.type());
		if (this.shuttingDown || isTerminated() || task == null) {
            MessageRecevieMonitor.failTrace(ccode,"3000","3105","putMessageTask type="+(task==null?null:task.type()));
			return;
		}
		try {
			// Offline-message tasks go to the head, ahead of everything already waiting, so they
			// are taken next.
			if (isOfflineMsg) {
				this.taskExecutor.addTaskFirst(task);
			} else {
				this.taskExecutor.addTaskLast(task);
			}
		} catch (InterruptedException e) {
			// Restores the interrupt status that the blocking put cleared, so the caller can still
			// see the interruption. This failure is reported under a different code from the
			// rejected-request case.
			Thread.currentThread().interrupt();
			AmpLog.logException(TAG, e, "putMessageTask error: ");
            MessageRecevieMonitor.failTrace(ccode,"3000","3106","putMessageTask type="+(task==null?"":task.type())+"|"+e.toString());
		}
	}

	public boolean isTerminated() {
		return terminated;
	}

	public void shutDown() throws InterruptedException {
		this.shuttingDown = true;

		// Queued at the tail, behind all pending tasks. The executor loop stops when it takes a
		// task whose status is "SHUTDOWN", and run then marks the pool terminated.
		taskExecutor.addTaskLast(new ShutdownMsgProcessTask("SHUTDOWN"));
	}
}
