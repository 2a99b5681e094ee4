/*
 * A Thread whose run first lowers the running thread to Java priority MIN_PRIORITY + 3 and Android
 * background priority, then runs the Runnable target through Thread.run; the constructors pass
 * their arguments straight to Thread.
 */
package com.alibaba.icbu.alisupplier.bizbase.base;

import android.os.Process;

public class WorkThread extends Thread {

	public WorkThread() {
	}

	public WorkThread(Runnable target) {
		super(target);
	}

	public WorkThread(Runnable target, String name) {
		super(target, name);
	}

	public WorkThread(String name) {
		super(name);
	}

	public WorkThread(ThreadGroup group, Runnable target) {
		super(group, target);
	}

	public WorkThread(ThreadGroup group, Runnable target, String name) {
		super(group, target, name);
	}

	public WorkThread(ThreadGroup group, String name) {
		super(group, name);
	}

	public WorkThread(ThreadGroup group, Runnable target, String name, long stackSize) {
		super(group, target, name, stackSize);
	}

	@Override
	public void run() {
		// Both priorities are set inside run because they act on the thread that calls them, and
		// Process.setThreadPriority with no thread id applies to the caller.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 3);
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		super.run();
	}
}
