/*
 * Holds a process-wide "resources ready" flag and a list of observers, both static and guarded by
 * the class lock, except isResourceReady, which reads the flag without it. Setting the flag does
 * not notify anyone: callers must call notifyObservers themselves. The observer list is created on
 * the first add.
 */
package android.alibaba.track.base.util;

import java.util.ArrayList;

public class ResourceStatusUtil {

  //资源是否已就绪
  private static boolean sHasResourceReady = false;

  private static ArrayList<ResourceStatusObserver> observers;

  public interface ResourceStatusObserver {
    public void notifyChanged();
  }

  /**
   * 添加观察者
   *
   * @param observer
   */
  public static synchronized void addObserver(ResourceStatusObserver observer) {
    if (observers == null) {
      observers = new ArrayList<>();
    }
    // Duplicates are not filtered, so an observer added twice is notified twice; null entries are
    // kept and later skipped.
    observers.add(observer);
  }

  /**
   * 通知所有观察者
   */
  public static synchronized void notifyObservers() {
    if (observers == null || observers.isEmpty()) {
      return;
    }
    for (ResourceStatusObserver observer : observers) {
      if (observer == null) {
        continue;
      }
      observer.notifyChanged();
    }
  }

  /**
   * 设置资源是否加载完成
   *
   * @param value
   */
  public static synchronized void setHasResourceReady(boolean value) {
    sHasResourceReady = value;
  }

  /**
   * 资源是否加载成功
   *
   * @return
   */
  public static boolean isResourceReady() {
    return sHasResourceReady;
  }
}
