/*
 * Routes debug tracing calls from the thread pool code to the trace registries for execution,
 * objects, pools, queues, tasks and threads, and exposes their collected data to a monitor. Each
 * method checks the static DEBUG flag first. While the flag is false, every trace call does
 * nothing and every query returns null for lists or 0 for counts. The flag is read on each call,
 * so turning it on records only from that point. Turning it off hides data already recorded
 * without clearing it.
 */
package com.taobao.android.qthread.debug;

import com.taobao.android.qthread.base.ThreadPoolError;
import com.taobao.android.qthread.task.ITask;
import com.taobao.android.qthread.task.Task;

import java.util.List;

/**
 * Debug utility
 */
public class Debug {

  /**
   * Global switch read by every method below; while it is false nothing is recorded and every
   * query reports null or 0.
   */
  public static boolean DEBUG = false;

  public static void execTraceBegin(String tag) {
    if (DEBUG) {
      ExecuteTrace.begin(tag);
    }
  }

  public static void execTraceEnd() {
    if (DEBUG) {
      ExecuteTrace.end();
    }
  }

  public static void objNewTrace(String tag) {
    if (DEBUG) {
      ObjectTrace.newObject(tag);
    }
  }

  public static void objReUseTrace(String tag) {
    if (DEBUG) {
      ObjectTrace.reUseObject(tag);
    }
  }

  public static void poolTrace(String name, int coreCount,
                               int maxCount, int active, long completeTaskCount) {
    if (DEBUG) {
      PoolTrace.trace(name, coreCount, maxCount, active, completeTaskCount);
    }
  }

  public static void queueTrace(String name, int taskCount) {
    if (DEBUG) {
      QueueTrace.trace(name, taskCount);
    }
  }

  public static void taskExceptionTrace(ITask task, ThreadPoolError error) {
    if (DEBUG) {
      // With DEBUG on, the task must be a Task instance because its unique id is read through a
      // cast; any other ITask throws ClassCastException here.
      TaskTrace.traceException(((Task) task).getUniqueId(), error);
    }
  }

  public static void taskTrace(ITask task, String gpName) {
    if (DEBUG) {
      // Same cast as above; the unique id keys the record, while the name and group name are
      // copied into it only when the id is first seen.
      TaskTrace.trace(task.getName(), ((Task) task).getUniqueId(), task.getStatus(), task.getPriority(), gpName);
    }
  }

  public static void threadTrace(String tag, String currentTaskName, String gpName, int p) {
    if (DEBUG) {
      ThreadTrace.trace(tag, currentTaskName, gpName, p);
    }
  }

  public static void threadTraceBegin(String tag, String gpName) {
    if (DEBUG) {
      ThreadTrace.begin(tag, gpName);
    }
  }

  public static void threadTraceEnd(String tag) {
    if (DEBUG) {
      ThreadTrace.end(tag);
    }
  }


  // API for monitor
  public static List<InfoObj> getObjDetail() {
    // Null here means either that tracing is off or that no object tag has been recorded yet, so
    // callers must treat both cases alike.
    if (DEBUG) return ObjectTrace.getDetail();
    return null;
  }

  /**
   * Counts are running totals since tracing began; 0 cannot tell tracing-off apart from nothing
   * recorded.
   */
  public static long getObjNewFullCount() {
    if (DEBUG) return ObjectTrace.getNewFullObjCount();
    return 0;
  }

  public static long getObjReuseFullCount() {
    if (DEBUG) return ObjectTrace.getReusefullCount();
    return 0;
  }

  public static int getPoolCount() {
    if (DEBUG) return PoolTrace.getPoolCount();
    return 0;
  }

  public static List<InfoPool> getPoolDetail() {
    if (DEBUG) return PoolTrace.getDetail();
    return null;
  }

  public static int getQueueCount() {
    if (DEBUG) return QueueTrace.getQueueCount();
    return 0;
  }

  public static List<InfoQueue> getQueueDetail() {
    if (DEBUG) return QueueTrace.getDetail();
    return null;
  }

  public static long getTaskCanceledCount() {
    if (DEBUG) return TaskTrace.getCanceledTaskCount();
    return 0;
  }

  public static List<InfoTask> getTaskDetail() {
    if (DEBUG) return TaskTrace.getDetail();
    return null;
  }

  public static long getTaskDoneCount() {
    if (DEBUG) return TaskTrace.getDoneTaskCount();
    return 0;
  }

  public static long getTaskExceptionCount() {
    if (DEBUG) return TaskTrace.getExceptionCount();
    return 0;
  }

  public static long getTaskFullCount() {
    if (DEBUG) return TaskTrace.getTaskCount();
    return 0;
  }

  public static long getThreadActiveCount() {
    if (DEBUG) return ThreadTrace.getActiveCount();
    return 0;
  }

  public static List<InfoThread> getThreadDetail() {
    if (DEBUG) return ThreadTrace.getDetail();
    return null;
  }

  public static long getThreadHistoryFullCount() {
    if (DEBUG) return ThreadTrace.getHistoryFullCount();
    return 0;
  }

  public static long getThreadOverFullCount() {
    if (DEBUG) return ThreadTrace.getOverFullCount();
    return 0;
  }
}
