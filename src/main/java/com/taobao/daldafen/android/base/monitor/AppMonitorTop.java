/*
 * Sends timing statistics and success or failure alarms to AppMonitor under one module. The static
 * block registers only the Perf point, with a time measure and url, method and class dimensions,
 * and commit always reports to that point. commitSuccess and commitFail take any monitor point
 * name, such as the anet, rainbow, request or http constants, and raise alarms rather than
 * statistics; the static block registers none of those points.
 */
package com.taobao.daldafen.android.base.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * Dimension = url|method|class
 * Measure = time(ms)
 */
public class AppMonitorTop {

    // 维度
    public static final String DIMENSION_URL = "url";

    public static final String DIMENSION_METHOD = "method";

    public static final String DIMENSION_CLASS = "class";

    // 指标
    public static final String MEASURE_TIME = "time";

    // 监控点
    public static final String MONITORPOINT_PERF = "Perf";

    public static final String MONITORPOINT_ANET = "anet";

    public static final String MONITORPOINT_RAINBOW = "rainbow";

    public static final String MONITORPOINT_REQUEST = "request";

    public static final String MONITORPOINT_HTTP = "http";

    /**
     * 业务别名
     */
    private static final String MODULE = "Page_Top";

    static {
        // 脏数据过滤规则
        MeasureSet measureSet = MeasureSet.create();
        DimensionSet dimensionSet = DimensionSet.create();
        // 耗时时间
        Measure timeMeasure = new Measure(MEASURE_TIME);
        // The upper bound is 60 * 60 * 1000 = 3,600,000 ms, one hour, so longer times fall outside
        // the accepted range.
        timeMeasure.setRange(0.0, (double)(60 * 60 * 1000));
        measureSet.addMeasure(timeMeasure);
        //定义维度
        dimensionSet.addDimension(new Dimension(DIMENSION_URL));
        dimensionSet.addDimension(new Dimension(DIMENSION_METHOD));
        dimensionSet.addDimension(new Dimension(DIMENSION_CLASS));
        //注册接口
        AppMonitor.register(MODULE, MONITORPOINT_PERF, measureSet, dimensionSet);
    }

    public static void commitSuccess(String monitorPoint, String arg) {
        // Counts a success for the given point, with arg passed through unchanged.
        AppMonitor.Alarm.commitSuccess(MODULE, monitorPoint, arg);
    }

    public static void commitFail(String monitorPoint, String arg, String errorCode, String errorMsg) {
        // Records a failure for the given point together with its error code and message.
        AppMonitor.Alarm.commitFail(MODULE, monitorPoint, arg, errorCode, errorMsg);
    }

    public static void commit(DimensionValueSet dimensionValues, MeasureValueSet timeMeasure) {
        // The measure set should carry the "time" value in milliseconds, because that is the only
        // measure registered for Perf.
        AppMonitor.Stat.commit(MODULE, MONITORPOINT_PERF, dimensionValues, timeMeasure);
    }
}
