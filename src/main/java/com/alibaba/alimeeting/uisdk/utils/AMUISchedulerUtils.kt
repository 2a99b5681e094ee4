/*
 * Runs one-shot actions on RxJava schedulers, either at once or after a delay in milliseconds: the
 * Android main thread, io or computation. Each call creates its own Worker and schedules the
 * action on it. The scheduled block disposes that worker once the action returns. The worker is
 * wrapped in ScheduleTaskImpl, the handle callers keep to call the action off. JvmName exposes
 * these functions to Java as static methods of AMUISchedulerUtils.
 */
@file:JvmName("AMUISchedulerUtils")

package com.alibaba.alimeeting.uisdk.utils

import android.os.Looper
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * myLooper() is null on a thread without a Looper, so such threads get false, as does every thread
 * other than the main one.
 */
fun isInMainThread(): Boolean {
    return Looper.myLooper() == Looper.getMainLooper()
}

/**
 * For Java callers: runs the runnable on the main thread.
 */
fun scheduleMain(action: Runnable): AMUIScheduleTask = scheduleMain { action.run() }

/**
 * For Java callers: runs the runnable on the main thread after delayMillis.
 */
fun scheduleMain(action: Runnable, delayMillis: Long): AMUIScheduleTask = scheduleMain({ action.run() }, delayMillis)

fun scheduleMain(action: () -> Unit): AMUIScheduleTask {
    return scheduleAction(AndroidSchedulers.mainThread(), action)
}

fun scheduleMain(action: () -> Unit, delayMillis: Long): AMUIScheduleTask {
    return scheduleRunnable(AndroidSchedulers.mainThread(), action, delayMillis)
}

fun scheduleIo(action: () -> Unit): AMUIScheduleTask {
    return scheduleRunnable(Schedulers.io(), action)
}

fun scheduleIo(action: () -> Unit, delayMillis: Long): AMUIScheduleTask {
    return scheduleRunnable(Schedulers.io(), action, delayMillis)
}

fun scheduleCompute(action: () -> Unit): AMUIScheduleTask {
    return scheduleRunnable(Schedulers.computation(), action)
}

fun scheduleCompute(action: () -> Unit, delayMillis: Long): AMUIScheduleTask {
    return scheduleRunnable(Schedulers.computation(), action, delayMillis)
}

fun scheduleAction(scheduler: Scheduler, action: () -> Unit): AMUIScheduleTask {
    val worker = scheduler.createWorker()
    // The worker disposes itself after the action returns, so a finished task reports isDisposed()
    // true; if the action throws, that dispose call is not reached.
    worker.schedule {
        action.invoke()
        worker.dispose()
    }
    return ScheduleTaskImpl(worker)
}

/**
 * Same as scheduleAction.
 */
fun scheduleRunnable(scheduler: Scheduler, action: () -> Unit): AMUIScheduleTask {
    return scheduleAction(scheduler, action)
}

fun scheduleRunnable(scheduler: Scheduler, action: () -> Unit, delayMillis: Long): AMUIScheduleTask {
    val worker = scheduler.createWorker()
    worker.schedule({
        action.invoke()
        worker.dispose()
    }, delayMillis, TimeUnit.MILLISECONDS)
    return ScheduleTaskImpl(worker)
}

/**
 * A scheduled action that may still be called off.
 */
interface AMUIScheduleTask {
    fun cancel()

    fun dispose()

    fun isDisposed(): Boolean
}

/**
 * cancel() and dispose() both dispose the worker: called before the action runs, either drops it,
 * and after it ran neither changes anything.
 */
private class ScheduleTaskImpl(private val disposable: Disposable) : AMUIScheduleTask {
    override fun cancel() {
        disposable.dispose()
    }

    override fun dispose() {
        disposable.dispose()
    }

    override fun isDisposed(): Boolean = disposable.isDisposed
}
