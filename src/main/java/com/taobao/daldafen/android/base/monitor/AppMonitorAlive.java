/*
 * Reports process memory figures to the AppMonitor statistics service under one module and monitor
 * point. The static block runs once when the class first loads and registers three measures and
 * one dimension, so registration always comes before any commit made through this class. commit
 * samples the Java heap in use, the native heap size and the heap headroom still left, then
 * submits them with the dimension values the caller supplies.
 */
package com.taobao.daldafen.android.base.monitor;

import android.os.Debug;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class AppMonitorAlive {

    // 维度
    public static final String DIMENSION = "dimension";

    // 指标
    public static final String MEASURE_ALLOT_SIZE = "allotSize";

    public static final String MEASURE_HEAP_SIZE = "heapSize";

    public static final String MEASURE_MAX_SIZE = "maxSize";

    // 监控点
    public static final String MONITORPOINT = "Perf";// 默认监控点

    /**
     * 业务别名
     */
    private static final String MODULE = "Page_Alive";

    static {
        // 脏数据过滤规则
        MeasureSet measureSet = MeasureSet.create();
        DimensionSet dimensionSet = DimensionSet.create();
        // 申请的内存大小
        Measure allotSize = new Measure(MEASURE_ALLOT_SIZE);
        // Any non-negative value falls inside this range, so the filter only sets apart negative
        // readings; the other two measures use the same bounds.
        allotSize.setRange(0.0, Double.MAX_VALUE);
        allotSize.setConstantValue(0.0);// 常量值
        measureSet.addMeasure(allotSize);
        // 本地堆的大小
        Measure heapSizeSet = new Measure(MEASURE_HEAP_SIZE);
        heapSizeSet.setRange(0.0, Double.MAX_VALUE);
        heapSizeSet.setConstantValue(0.0);
        measureSet.addMeasure(heapSizeSet);
        // 还可以申请的内存大小
        Measure maxSizeSet = new Measure(MEASURE_MAX_SIZE);
        maxSizeSet.setRange(0.0, Double.MAX_VALUE);
        maxSizeSet.setConstantValue(0.0);
        measureSet.addMeasure(maxSizeSet);

        //定义维度
        dimensionSet.addDimension(new Dimension(DIMENSION));

        //注册接口
        AppMonitor.register(MODULE, MONITORPOINT, measureSet, dimensionSet);
    }

    public static void commit(DimensionValueSet dimensionValues) {
        // The heap usage is sampled once so allotSize and maxSize come from the same reading; with
        // maxMemory at 256 MB and 100 MB in use, maxSize is 156 MB.
        long vmAlloc = AppMonitorAlive.getVMAlloc();
        MeasureValueSet mvs = MeasureValueSet.create().setValue(MEASURE_ALLOT_SIZE, vmAlloc)
                                             .setValue(MEASURE_HEAP_SIZE, AppMonitorAlive.getNativeHeapSize())
                                             .setValue(MEASURE_MAX_SIZE, Runtime.getRuntime().maxMemory() - vmAlloc);
        AppMonitor.Stat.commit(MODULE, MONITORPOINT, dimensionValues, mvs);
    }

    /**
     * 应用占用内存
     */
    public static long getVMAlloc() {
        Runtime info = Runtime.getRuntime();
        // Memory in use is the heap the VM has reserved minus its free part: 64 MB total with 20
        // MB free gives 44 MB.
        return (info.totalMemory() - info.freeMemory());
    }

    /**
     * 本地堆大小
     */
    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

}
