/*
 * Registers the login performance monitor point, with a time measure and the "dimension" and
 * "process" dimensions. commit sends caller-built dimension and measure maps to that one point,
 * whatever other point names are declared here.
 */
package com.taobao.daldafen.module.login.monitor;

import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.Map;

public class AppMonitorLogin {

  public static final String MODULE = "Page_Login";

  public final static String MEASURE_TIME = "time";
  /*维度*/
  public final static String DIMENSION = "dimension";

  public final static String DIMENSION_PROCESS = "process";
  public final static String DIMENSION_JDY = "jdy";
  public final static String DIMENSION_WW = "ww";
  public final static String MONITORPOINT_SDK = "sdk";
  public final static String MONITORPOINT_HAVANA_TOKEN = "havana";
  public final static String MONITORPOINT_PROCESS_START = "processStart";
  public static final String MONITORPOINT_JDY = "jdy";
  public static final String MONITORPOINT_WW = "ww";
  public static final String MONITORPOINT_PERF = "Perf";
  public static final String MONITORPOINT_REDRESH_SID = "sid";

  static {
    QNTrackMeasure timeMeasure = new QNTrackMeasure(MEASURE_TIME);
    // The range is 0 to 1000*60*60 = 3600000.
    timeMeasure.setRange(0, 1000 * 60 * 60);
    QNTrackDimensionSet pageDimension = new QNTrackDimensionSet(DIMENSION, DIMENSION_PROCESS);
    QnTrackUtil.register(MODULE, MONITORPOINT_PERF, timeMeasure, pageDimension);
  }

  public static void commit(Map<String, String> dimensions, Map<String, Double> measures) {

    // Always commits under MONITORPOINT_PERF; the maps go through unchanged, so their keys must
    // match the registered dimension names.
    QnTrackUtil.perfermanceTrackCommit(MODULE, MONITORPOINT_PERF, dimensions, measures);
  }


}
