/*
 * Static entry point for performance monitoring: each method fetches the PerformanceTrackInterface
 * singleton and forwards its arguments, returning quietly when that instance is null. The
 * sIsAppMonitorValid switch gates the class-based register and the commits that take objects; the
 * string-based register and commitStat ignore it. Failures in the alarm and count commits are
 * swallowed, both commitStat overloads print the stack trace, and the register calls are not
 * wrapped at all.
 */
package android.alibaba.track.base.statistic;

import android.alibaba.track.base.PerformanceTrackInterface;

import java.util.Map;

/**
 * 用来提交性能监控项
 */

public class AppMonitorStatistic {
  /**
   * Global switch read by isAppMonitorValid; setting it to false turns every gated method into a
   * no-op. It is public and mutable, so any code can change it at any time.
   */
  public static boolean sIsAppMonitorValid = true;

  /**
   * 注册监控属性。
   *
   * @param module
   * @param modulePoint
   * @param dimension
   * @param measures
   */
  public static void register(String module, String modulePoint, Map<String, String> dimension, Map<String, String> measures) {
    // No sIsAppMonitorValid check and no try/catch here, so an exception thrown by the tracker's
    // register reaches the caller.
    PerformanceTrackInterface performanceTrackInterface = PerformanceTrackInterface.getInstance();
    if (performanceTrackInterface == null) {
      return;
    }
    performanceTrackInterface.register(module, modulePoint, dimension, measures);
  }

  /**
   * 注册监控属性。
   *
   * @param statisticClass
   */
  public static void register(Class<? extends StatisticObject> statisticClass) {
    if (!isAppMonitorValid()) {
      return;
    }

    if (statisticClass == null) {
      return;
    }

    PerformanceTrackInterface performanceTrackInterface = PerformanceTrackInterface.getInstance();
    if (performanceTrackInterface == null) {
      return;
    }
    performanceTrackInterface.register(statisticClass);
  }

  /**
   * 提交报警属性。
   *
   * @param alarmObject
   */
  public static void commitAlarm(AlarmObject alarmObject) {
    if (!isAppMonitorValid()) {
      return;
    }

    if (alarmObject == null) {
      return;
    }

    PerformanceTrackInterface performanceTrackInterface = PerformanceTrackInterface.getInstance();
    if (performanceTrackInterface == null) {
      return;
    }
    // Any Throwable from the tracker is dropped without logging, so a failed alarm commit never
    // reaches the caller.
    try {
      performanceTrackInterface.commitAlarm(alarmObject);
    } catch (Throwable e) {
    }
  }

  /**
   * 提交计数对象。
   *
   * @param countObject
   */
  public static void commitCount(CountObject countObject) {
    if (!isAppMonitorValid()) {
      return;
    }

    if (countObject == null) {
      return;
    }
    PerformanceTrackInterface performanceTrackInterface = PerformanceTrackInterface.getInstance();
    if (performanceTrackInterface == null) {
      return;
    }
    try {
      performanceTrackInterface.commitCount(countObject);
    } catch (Throwable e) {
    }
  }

  /**
   * 提交监控对象
   *
   * @param statisticObject
   */
  public static void commitStat(StatisticObject statisticObject) {
    if (!isAppMonitorValid()) {
      return;
    }

    if (statisticObject == null) {
      return;
    }
    PerformanceTrackInterface performanceTrackInterface = PerformanceTrackInterface.getInstance();
    if (performanceTrackInterface == null) {
      return;
    }
    try {
      performanceTrackInterface.commitStat(statisticObject);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  /**
   * 提交监控对象
   *
   * @param module
   * @param modulePoint
   * @param dimensionValues
   * @param measureValues
   */
  public static void commitStat(String module, String modulePoint, Map<String, String> dimensionValues, Map<String, String> measureValues) {
    // Unlike the object overload, this path skips the sIsAppMonitorValid check and passes null
    // maps on unchanged.
    final PerformanceTrackInterface performanceTrackInterface = PerformanceTrackInterface.getInstance();
    if (null == performanceTrackInterface) {
      return;
    }
    try {
      performanceTrackInterface.commitStat(module, modulePoint, dimensionValues, measureValues);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  private static boolean isAppMonitorValid() {
    return sIsAppMonitorValid;
  }
}
