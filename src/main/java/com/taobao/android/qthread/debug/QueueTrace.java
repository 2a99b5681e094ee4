/*
 * Keeps the latest pending-task count for each queue name under a lock, and returns the live
 * records, or null when none exist. Each trace call overwrites the previous count.
 */
package com.taobao.android.qthread.debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * queue info
 */
class QueueTrace {
  private static Map<String, InfoQueue> infoMap = new HashMap<String, InfoQueue>();
  private static int queueCount;

  private static ReentrantLock reentrantLock = new ReentrantLock();

  public static List<InfoQueue> getDetail() {
    List<InfoQueue> list = null;
    try {
      reentrantLock.lock();
      if (infoMap.size() != 0) {
        list = new ArrayList<InfoQueue>();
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

  public static void trace(String name, int taskCount) {
    try {
      reentrantLock.lock();
      InfoQueue info = infoMap.get(name);
      if (info == null) {
        info = new InfoQueue();
        info.name = name;
        infoMap.put(name, info);
        // queueCount changes only when a new name is added, so it counts distinct queues, not
        // trace calls.
        queueCount = infoMap.size();
      }
      info.taskCount = taskCount;
    } catch (Exception e) {
    } finally {
      reentrantLock.unlock();
    }
  }

  public static int getQueueCount() {
    return queueCount;
  }
}
