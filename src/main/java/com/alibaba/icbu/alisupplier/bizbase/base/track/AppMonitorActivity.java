/*
 * Registers one performance point, "Duration" under module "Page_Activity", with an enter-time
 * measure, a stay-time measure and a page dimension, and then reports page timings to it. The
 * registration sits in the static block, which runs when the class is first initialised, so it has
 * finished before any commit call on this class executes.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.track;

import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acitivty页面性能监测结果
 * register：注册度量与维度
 * commit：上报页面性能数据
 */
public class AppMonitorActivity {

    /**
     * 维度名称：page,页面名称
     */
    public static final String DIMENSION_PAGE = "page";

    /**
     * 度量名称：enter_time,页面加载时间
     */
    public static final String MEASURE_ENTER_TIME = "enter_time";

    /**
     * 度量名称：stay_time,页面停留时间
     */
    public static final String MEASURE_STAY_TIME = "stay_time";

    /**
     * 模块名称
     */
    private static final String MODULE = "Page_Activity";
    /**
     * 性能场景名
     */
    private static final String MONITORPOINT = "Duration";

    static {
        // confirm dimension feature & register
        QNTrackMeasure enterMeasure = new QNTrackMeasure(MEASURE_ENTER_TIME, 0D, 60*1000D);
        // Both measures are bounded from 0 to 60*1000, which is 60000.
        QNTrackMeasure stayMeasure = new QNTrackMeasure(MEASURE_STAY_TIME, 0D, 60*1000D);
        List<QNTrackMeasure> measureSet = new ArrayList<QNTrackMeasure>();
        measureSet.add(enterMeasure);
        measureSet.add(stayMeasure);
        // DIMENSION_PAGE is the only registered dimension, so the keys that match this
        // registration are DIMENSION_PAGE in dimension maps and the two MEASURE_ names in measure
        // maps.
        QNTrackDimensionSet dimensionSet= new QNTrackDimensionSet(DIMENSION_PAGE);
        QnTrackUtil.register(MODULE, MONITORPOINT, measureSet, dimensionSet);
    }

    /**
     * 上报一次页面维度与度量数据
     */
    public static void commit(Map<String, String> dimension, Map<String, Double> measure) {
        // Uses the same module and point names as the registration and passes both maps on as
        // given.
        QnTrackUtil.perfermanceTrackCommit(MODULE, MONITORPOINT, dimension, measure);
    }
}
