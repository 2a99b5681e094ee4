/*
 * Tracks each task by its unique id under one lock, creating an InfoTask on first sight and
 * marking each reported status on it. It also keeps running counts of done, cancelled and failed
 * reports. traceException records a failure only for ids already traced. fullCount is the number
 * of distinct ids seen.
 */
package com.taobao.android.qthread.debug;

import com.taobao.android.qthread.base.ThreadPoolError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Task info
 */
class TaskTrace {
  private static Map<Long, InfoTask> infoMap = new HashMap<Long, InfoTask>();
  private static int fullCount;
  private static int doneCount;
  private static int cancelCount;
  private static int exceptionCount;

  private static ReentrantLock reentrantLock = new ReentrantLock();

  public static List<InfoTask> getDetail() {
    List<InfoTask> list = null;
    try {
      reentrantLock.lock();
      if (infoMap.size() != 0) {
        list = new ArrayList<InfoTask>();
        for (Long tag : infoMap.keySet()) {
          list.add(infoMap.get(tag));
        }
      }
    } catch (Exception e) {
      return null;
    } finally {
      reentrantLock.unlock();
    }
    return list;
  }

  public static void trace(String name, long name2, int status, int priority, String gpName) {
    // Calls without a name or group name are dropped before any record or counter changes.
    if (name == null || gpName == null) {
      return;
    }
    try {
      reentrantLock.lock();
      InfoTask info = infoMap.get(name2);
      if (info == null) {
        info = new InfoTask(name, gpName, priority);
      }
      // The return value is ignored, so the counters below grow on every call with a terminal
      // status.
      info.mark(status);

      // full task count
      switch (status) {
        case 4:
          doneCount++;
          break;
        case 5:
          cancelCount++;
          break;
        case 6:
          exceptionCount++;
          break;
      }
      infoMap.put(name2, info);
      // Re-reading the size after the put makes fullCount the number of distinct task ids.
      fullCount = infoMap.size();
    } catch (Exception e) {
    } finally {
      reentrantLock.unlock();
    }
  }

  public static void traceException(long name2, ThreadPoolError error) {
    try {
      reentrantLock.lock();
      InfoTask info = infoMap.get(name2);
      if (info != null) {
        exceptionCount++;
        // The error must be stored before mark(6), because mark reads it to choose the result
        // label, using a different label when the error code is 0.
        info.error = error;
        info.mark(6);
      }
    } catch (Exception e) {
    } finally {
      reentrantLock.unlock();
    }
  }


  public static int getCanceledTaskCount() {
    return cancelCount;
  }

  public static int getDoneTaskCount() {
    return doneCount;
  }

  public static int getExceptionCount() {
    return exceptionCount;
  }

  public static int getTaskCount() {
    return fullCount;
  }
}
