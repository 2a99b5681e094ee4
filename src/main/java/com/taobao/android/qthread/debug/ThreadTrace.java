/*
 * Tracks worker threads by tag under one lock. begin marks a thread active, trace records the task
 * it is running and its priority value, and end marks it idle. Three volatile counters are updated
 * inside the lock and read without it. activeFullCount is threads currently between begin and end,
 * historyFullCount is begin calls, and overFullCount is completed ends. A thread's record is never
 * removed, so getDetail also lists idle threads.
 */
package com.taobao.android.qthread.debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * thread run trace
 */
class ThreadTrace {
  private static Map<String, InfoThread> infoMap = new HashMap<String, InfoThread>();

  private static volatile int activeFullCount = 0;
  private static volatile int historyFullCount = 0;
  private static volatile int overFullCount = 0;

  private static ReentrantLock reentrantLock = new ReentrantLock();

  public static void begin(String tag, String gpName) {
    if (tag == null) {
      return;
    }
    try {
      reentrantLock.lock();
      InfoThread infoThread = infoMap.get(tag);
      if (infoThread == null) {
        // A tag seen before keeps its record and its executed-task count across begins.
        infoThread = new InfoThread(tag, gpName);
      }
      infoThread.active = true;
      infoMap.put(tag, infoThread);

      // Both counters grow on every begin, even for a tag that is already active.
      activeFullCount++;
      historyFullCount++;
    } catch (Exception e) {
    } finally {
      reentrantLock.unlock();
    }
  }

  public static void end(String tag) {
    if (tag == null) {
      return;
    }
    try {
      reentrantLock.lock();
      InfoThread infoThread = infoMap.get(tag);
      if (infoThread != null) {
        // Only an active thread is ended, so a repeated end does not drive activeFullCount down
        // twice or raise overFullCount again.
        if (infoThread.active) {
          infoThread.active = false;
          infoThread.currentTaskGPName = null;
          infoThread.currentTaskName = null;

          activeFullCount--;
          overFullCount++;
        }
      }
    } catch (Exception e) {
    } finally {
      reentrantLock.unlock();
    }
  }

  public static List<InfoThread> getDetail() {
    List<InfoThread> list = null;
    try {
      reentrantLock.lock();
      if (infoMap.size() != 0) {
        list = new ArrayList<InfoThread>();
        for (String tag : infoMap.keySet()) {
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

  public static void trace(String tag, String currentTaskName, String gpName, int p) {
    if (tag == null) {
      return;
    }
    try {
      reentrantLock.lock();
      InfoThread infoThread = infoMap.get(tag);
      // Trace calls for a tag that never went through begin are ignored.
      if (infoThread != null) {
        if (currentTaskName != null) {
          // A null task name clears the current task without counting it as executed.
          infoThread.execTasksCount++;
        }
        infoThread.niceValue = p;
        infoThread.currentTaskName = currentTaskName;
        infoThread.currentTaskGPName = gpName;
      }
    } catch (Exception e) {
    } finally {
      reentrantLock.unlock();
    }
  }

  public static int getActiveCount() {
    return activeFullCount;
  }

  public static int getHistoryFullCount() {
    return historyFullCount;
  }

  public static int getOverFullCount() {
    return overFullCount;
  }

}
