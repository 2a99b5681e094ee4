/*
 * Keeps the latest reported snapshot for each pool name, guarded by a lock. Each trace call
 * overwrites the pool's sizes and completed-task count. getDetail returns the live records, or
 * null when none exist.
 */
package com.taobao.android.qthread.debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * pool info
 */
class PoolTrace {
  private static Map<String, InfoPool> infoMap = new HashMap<String, InfoPool>();
  private static int poolCount;

  private static ReentrantLock reentrantLock = new ReentrantLock();

  public static List<InfoPool> getDetail() {
    List<InfoPool> list = null;
    try {
      reentrantLock.lock();
      if (infoMap.size() != 0) {
        list = new ArrayList<InfoPool>();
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

  public static void trace(String name, int coreCount,
                           int maxCount, int active, long completeTaskCount) {
    try {
      reentrantLock.lock();
      InfoPool info = infoMap.get(name);
      if (info == null) {
        info = new InfoPool();
        info.name = name;
        infoMap.put(name, info);
        // poolCount is refreshed only when a new name is added, which keeps it equal to the number
        // of distinct pools.
        poolCount = infoMap.size();
      }
      info.coreCount = coreCount;
      info.maxCount = maxCount;
      info.activeCount = active;
      info.execTaskCount = completeTaskCount;
    } catch (Exception e) {
    } finally {
      reentrantLock.unlock();
    }
  }

  public static int getPoolCount() {
    return poolCount;
  }
}
