/*
 * Runs a LoopTask again and again on its own thread, sleeping two seconds before each run while
 * the state is NORMAL. requestPause sets PAUSED, and the thread then blocks in pause on this
 * object's monitor. It wakes when resumeLoop or shutDown changes the state and notifies. shutDown
 * ends the loop at its next state check.
 */
package com.taobao.tao.amp.core.loopthread;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 循环执行LoopTask的线程，提供暂停、继续、终止方法
 */
public class LoopThread extends Thread {
	private static final int NORMAL = 0;
	private static final int PAUSED = 1;
	private static final int SHUTDOWN = -1;
	public static final String TAG = "amp_sdk:LoopThread";
	private LoopTask task;
	/**
	 * Written by caller threads and read by the loop thread; AtomicInteger makes each change
	 * visible to the loop.
	 */
	private AtomicInteger state = new AtomicInteger(NORMAL);

	static {
		ReportUtil.by(-398854358);
	}

	public LoopThread(final LoopTask task) {
		super();
		this.task = task;
		this.setName(TAG);
	}

	@Override
	public void run() {
		while (state.get() != SHUTDOWN) {
			try {
               if(state.get() == NORMAL) {
            	   sleep(2000L);
               }else if(state.get() == PAUSED) {
            	   pause();
               }
               task.run();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}

	private synchronized void pause() {
        try {
            // Checks the state again after each wakeup, so a wakeup that leaves the state at
            // PAUSED goes back to waiting.
            while (state.get() == PAUSED) {
                wait();
            }
        } catch (InterruptedException e) {
            AmpLog.logError(TAG , "InterruptedException");
        }
    }

	@Override
	public synchronized void start() {
		state.getAndSet(NORMAL);
		super.start();
	}

	/** 中止线程进行操作 */
	public void requestPause() {
		state.getAndSet(PAUSED);
	}

	/** 继续线程 */
	public synchronized void resumeLoop() {
		state.getAndSet(NORMAL);
		// pause holds this same monitor while it waits, so notify here wakes the paused loop
		// thread.
		notify();
	}

	/** 终止线程 */
	public synchronized void shutDown() {
		state.getAndSet(SHUTDOWN);
		notifyAll();
	}

	public LoopTask getTask() {
		return task;
	}
}
