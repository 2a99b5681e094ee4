/*
 * Reports packet dispatch at three monitor points: success or failure of each dispatch, hit or
 * miss by business type, and the timing of each dispatch. The static block registers the timing
 * point's dimensions and measures once, when the class loads. Calling commitPipeHubDispatchStat, a
 * static member of this class, triggers that loading first, so registration always comes before
 * the first timing commit. The alarm methods need no registration and only label the business
 * type.
 */
package com.taobao.daldafen.android.newrainbow.agent.monitor;

import android.os.Build;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class MonitorGuestDispatch {

    private static final String MODULE = "RAINBOW";
    //关注分发的结果
    public static final String MONITOR_POINT_GUEST_PACKET_DISPATCH = "g_packet_d";
    //关注分发的命中率，注意以业务包维度来统计
    public static final String MONITOR_POINT_GUEST_PACKET_DISPATCH_HIT_OR_MISS = "g_packet_d_hit_or_miss";
    //关注分发的性能 包含阻塞等待的 耗时 和下发执行的耗时
    public static final String MONITOR_POINT_GUEST_PACKET_DISPATCH_MEASURE = "g_packet_d_m";

    private static final String DIMENSION_PHONE = "phone";
    private static final String DIMENSION_BIZ_TYPE = "biz_type";
    private static final String DIMENSION_SIZE = "listener_size";
    private static final String DIMENSION_CPU = "cpu_count";

    private static final String MEASURE_SUBMIT = "wait";
    private static final String MEASURE_EXECUTE = "execute";


    static {
        // 注册机型维度
        DimensionSet dimensionSet = DimensionSet.create();
        // phone and cpu_count get values computed here once, such as the board and model joined by
        // '#' and a processor count like "8". listener_size and biz_type are only named here and
        // get their values on each commit.
        dimensionSet.addDimension(DIMENSION_PHONE, Build.BOARD + "#" + Build.MODEL);
        dimensionSet.addDimension(DIMENSION_CPU, String.valueOf(Runtime.getRuntime().availableProcessors()));
        dimensionSet.addDimension(DIMENSION_SIZE);
        dimensionSet.addDimension(DIMENSION_BIZ_TYPE);
        // 注册指标
        MeasureSet measureSet = MeasureSet.create();
        Measure waitmeasure = new Measure(MEASURE_SUBMIT);
        waitmeasure.setRange(1.0, Double.MAX_VALUE);
        measureSet.addMeasure(waitmeasure);
        Measure exemeasure = new Measure(MEASURE_EXECUTE);
        exemeasure.setRange(1.0, Double.MAX_VALUE);
        measureSet.addMeasure(exemeasure);
        AppMonitor.register(MODULE, MONITOR_POINT_GUEST_PACKET_DISPATCH_MEASURE, measureSet, dimensionSet);
    }

    /**
     * The byte is joined as a signed decimal, so type 5 gives "biz: 5" and (byte) 0x81 gives "biz:
     * -127".
     */
    public static void commitPacketDispatchFailed(byte type, String exception, String errorMsg){
        AppMonitor.Alarm.commitFail(MODULE
                , MONITOR_POINT_GUEST_PACKET_DISPATCH
                , "biz: " + type
                , exception
                , errorMsg);
    }

    public static void commitPacketDispatchSuccess(byte type){
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_GUEST_PACKET_DISPATCH, "biz: " + type);
    }

    //分发未命中
    public static void commitPacketDispatchMiss(byte type){
        // A miss is sent as a failure with a null error code and message, so only the
        // business-type label tells misses apart.
        AppMonitor.Alarm.commitFail(MODULE, MONITOR_POINT_GUEST_PACKET_DISPATCH_HIT_OR_MISS, "biz: " + type, null, null);
    }
    //分发命中
    public static void commitPacketDispatchHit(byte type){
        AppMonitor.Alarm.commitSuccess(MODULE, MONITOR_POINT_GUEST_PACKET_DISPATCH_HIT_OR_MISS, "biz: " + type);
    }
    //分发监控
    public static void commitPipeHubDispatchStat(byte type, long submitThreadTime, long executeTime, int listeners){
        // biz_type here is the bare number, such as "5", not the "biz: 5" label the alarm methods
        // use; the listeners count fills listener_size.
        DimensionValueSet dimensions = DimensionValueSet.create()
                .setValue(DIMENSION_SIZE, String.valueOf(listeners))
                .setValue(DIMENSION_BIZ_TYPE, String.valueOf(type));
        MeasureValueSet values = MeasureValueSet.create()
                .setValue(MEASURE_SUBMIT, submitThreadTime)
                .setValue(MEASURE_EXECUTE, executeTime);
        AppMonitor.Stat.commit(MODULE,MONITOR_POINT_GUEST_PACKET_DISPATCH_MEASURE, dimensions, values);
    }
}
