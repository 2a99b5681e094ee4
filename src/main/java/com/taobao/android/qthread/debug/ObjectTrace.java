/*
 * Counts object creations and reuses, both per tag and as two global totals. The per-tag InfoObj
 * map is guarded by one lock. The totals are volatile and read without it.
 */
package com.taobao.android.qthread.debug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * To trace object use and re-use.<br>
 */
class ObjectTrace {
  private static volatile long newfullCount = 0;
  private static volatile long reusefullCount = 0;

  private static Map<String, InfoObj> obiMap = new HashMap<String, InfoObj>();
  private static ReentrantLock reentrantLock = new ReentrantLock();

  public static List<InfoObj> getDetail() {
    List<InfoObj> list = null;
    try {
      reentrantLock.lock();
      // An empty map yields null rather than an empty list; otherwise the new list holds the same
      // InfoObj instances the map keeps updating.
      if (obiMap.size() != 0) {
        list = new ArrayList<InfoObj>();
        for (String tag : obiMap.keySet()) {
          list.add(obiMap.get(tag));
        }
      }
    } catch (Exception e) {
      return null;
    } finally {
      reentrantLock.unlock();
    }
    return list;
  }

  public static void newObject(String tag) {
    if (tag == null) {
      return;
    }
    try {
      // Totals grow for every non-null tag, before the per-tag entry is looked up.
      newfullCount++;
      reentrantLock.lock();
      InfoObj info = obiMap.get(tag);
      if (info == null) {
        info = new InfoObj(tag, 1);
      } else {
        info.newObj();
      }
      obiMap.put(tag, info);
    } catch (Exception e) {
    } finally {
      reentrantLock.unlock();
    }
  }

  public static void reUseObject(String tag) {
    if (tag == null) {
      return;
    }
    try {
      reusefullCount++;
      reentrantLock.lock();
      InfoObj info = obiMap.get(tag);
      // A reuse for a tag never passed to newObject is not kept per tag, though it still counted
      // in the total above.
      if (info != null) {
        info.reUse();
      }
    } catch (Exception e) {
    } finally {
      reentrantLock.unlock();
    }
  }

  public static long getNewFullObjCount() {
    return newfullCount;
  }

  public static long getReusefullCount() {
    return reusefullCount;
  }
}
