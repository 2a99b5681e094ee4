/*
 * Registers the start-up monitor point once, when the class is loaded, and then commits its
 * measurements. Each commit is tagged with whether it is the first one recorded for its period
 * value.
 */
package com.taobao.daldafen.module.login.monitor;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.Map;

/**
 * 单独开通启动性能监控项
 */
public class AppMonitorInit {
  private static final String MODULE = "Page_Start";
  private static final String MONITORPOINT = "duration";

  public final static String MEASURE_TIME = "time";

  /*维度*/
  public final static String DIMENSION_PAGE = "period"; //耗时统计节点
  public final static String DIMENSION_TIME = "isFirst";
  public final static String DIMENSION_API = "api";

  static {
    // Time values are bounded to the range 0 to 180000.
    QNTrackMeasure timeMeasure = new QNTrackMeasure(MEASURE_TIME, null, 0d, 180000d);
    QNTrackDimensionSet pageDimension = new QNTrackDimensionSet(DIMENSION_PAGE, DIMENSION_API, DIMENSION_TIME);
    QnTrackUtil.register(MODULE, MONITORPOINT, timeMeasure, pageDimension);
  }

  public static void commit(Map<String, String> dimensions, Map<String, Double> measures) {
    // The preference key joins this class name, the module and the period, e.g. period "splash"
    // gives "AppMonitorInitPage_Startsplash". The first commit for that key reads the default
    // "first"; "second" is stored afterwards, so later commits report "second". The dimensions map
    // is modified, so it must be mutable.
    String p = "AppMonitorInit" + MODULE + dimensions.get(DIMENSION_PAGE);
    dimensions.put(DIMENSION_TIME, PriviVel.global().getString(p, "first"));
    QnTrackUtil.perfermanceTrackCommit(MODULE, MONITORPOINT, dimensions, measures);
    PriviVel.global().putString(p, "second");

  }
}
