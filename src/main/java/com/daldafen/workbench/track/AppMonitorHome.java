/*
 * Defines the names for a home-page performance point and records timing values against it through
 * QnTrackUtil. The point is registered once, when the class initializes, so later commits go to a
 * known module and point.
 */
package com.daldafen.workbench.track;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.Map;

public class AppMonitorHome {
    public static final String MODULE = "Page_Home";
    public static final String MEASURE_TIME = "time";
    public static final String DIMENSION = "dimension";
    //错误码统计
    public static final String ERROR_NUMBER = "Error_Number";
    //错误内容统计	字符串
    public static final String ERROR_NUMBER_CONTENT = "Error_Number_Content";

    private static final String MONITOR_POINT = "Perf";


    static {
        ReportUtil.by(377972244);
        QnTrackUtil.register(MODULE, MONITOR_POINT, new QNTrackMeasure(MEASURE_TIME,0.0,0.0,60000.0), new QNTrackDimensionSet(DIMENSION));
    }

    /**
     * Calling this static method initializes the class first, so the registration in the static
     * block precedes the first commit; reading only the constants does not, because they are
     * inlined compile-time values.
     */
    public static void commit(Map<String, String> dimensions, Map<String, Double> values) {
        QnTrackUtil.perfermanceTrackCommit(MODULE, MONITOR_POINT, dimensions, values);
    }

}
