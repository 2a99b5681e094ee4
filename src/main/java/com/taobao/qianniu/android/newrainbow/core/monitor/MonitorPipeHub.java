/*
 * Reports pipe hub packet dispatch to AppMonitor under the RAINBOW module. Dispatch results and
 * hit or miss outcomes go to two alarm points. Their argument is the text "biz: " plus the byte
 * value, so bizType 5 gives "biz: 5". Timing goes to a stat point with dimensions and measures.
 * The static block registers that point when the class is first loaded, which is before any
 * commitPipeHubDispatchStat call can run.
 */
package com.taobao.qianniu.android.newrainbow.core.monitor;

import android.os.Build;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class MonitorPipeHub {


    public static final String MONITOR_POINT_PIPE_HUB_PACKET_DISPATCH = "h_packet_d";
    public static final String MONITOR_POINT_PIPE_HUB_PACKET_DISPATCH_MEASURE = "h_packet_d_m";
    public static final String MONITOR_POINT_HOST_PACKET_DISPATCH_HIT_OR_MISS = "h_packet_d_hit_or_miss";


    private final static String DIMENSION_PHONE = "phone";
    private final static String DIMENSION_CPU = "cpu_count";
    private final static String DIMENSION_HOST_SIZE = "host_size";
    private final static String DIMENSION_GUEST_SIZE = "guest_size";
    private final static String DIMENSION_BIZ_TYPE = "biz_type";
    private final static String MEASURE_SUBMIT = "wait";
    private final static String MEASURE_EXECUTE = "execute";

    private final static String MODULE = "RAINBOW";

    static {
        DimensionSet d = DimensionSet.create();
        // phone and cpu_count are added here with values computed from Build.BOARD#Build.MODEL and
        // the processor count. commitPipeHubDispatchStat sets only the other three dimensions.
        d.addDimension(DIMENSION_PHONE, android.os.Build.BOARD + "#" + Build.MODEL);
        d.addDimension(DIMENSION_CPU, String.valueOf(Runtime.getRuntime().availableProcessors()));
        d.addDimension(DIMENSION_HOST_SIZE);
        d.addDimension(DIMENSION_GUEST_SIZE);
        d.addDimension(DIMENSION_BIZ_TYPE);

        MeasureSet m = MeasureSet.create();
        Measure submit = new Measure(MEASURE_SUBMIT);
        // Both measures have a range that starts at 1.0. PipeHub fills them with millisecond
        // durations.
        submit.setRange(1.0, Double.MAX_VALUE);
        m.addMeasure(submit);
        Measure execute = new Measure(MEASURE_EXECUTE);
        execute.setRange(1.0, Double.MAX_VALUE);
        m.addMeasure(execute);

        AppMonitor.register(MODULE, MONITOR_POINT_PIPE_HUB_PACKET_DISPATCH_MEASURE, m, d);

    }


    public static void commitPacketDispatchFailed(byte bizType, String errorCode, String failReason) {
        AppMonitor.Alarm.commitFail(MODULE, MONITOR_POINT_PIPE_HUB_PACKET_DISPATCH, "biz: " + bizType, errorCode, failReason);
    }

    public static void commitPacketDispatchSuccess(byte bizType) {
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_PIPE_HUB_PACKET_DISPATCH, "biz: " + bizType);
    }

    /**
     * submit and execute become the wait and execute measures. localSize, remoteSize and bizType
     * are written as strings into host_size, guest_size and biz_type.
     */
    public static void commitPipeHubDispatchStat(byte bizType, long submit, long execute, int localSize, int remoteSize) {

        DimensionValueSet d = DimensionValueSet.create();
        d.setValue(DIMENSION_HOST_SIZE, String.valueOf(localSize));
        d.setValue(DIMENSION_GUEST_SIZE, String.valueOf(remoteSize));
        d.setValue(DIMENSION_BIZ_TYPE, String.valueOf(bizType));

        MeasureValueSet m = MeasureValueSet.create();
        m.setValue(MEASURE_SUBMIT, submit);
        m.setValue(MEASURE_EXECUTE, execute);

        AppMonitor.Stat.commit(MODULE, MONITOR_POINT_PIPE_HUB_PACKET_DISPATCH_MEASURE, d, m);
    }

    /**
     * Unlike the channel miss, this keeps an error code and a reason. For example, PipeHub sends
     * "packet header is too short" with biz -1.
     */
    public static void commitPackedDispatchMiss(byte bizType, String errorCode, String failReason) {
        AppMonitor.Alarm.commitFail(MODULE, MONITOR_POINT_HOST_PACKET_DISPATCH_HIT_OR_MISS, "biz: " + bizType,
                errorCode, failReason);
    }

    public static void commitPacketDispatchHit(byte bizType) {
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_HOST_PACKET_DISPATCH_HIT_OR_MISS, "biz: " + bizType);
    }



}
