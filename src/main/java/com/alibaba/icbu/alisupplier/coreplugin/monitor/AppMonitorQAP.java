/*
 * Registers monitor points under the qn-qap module and forwards timing and failure reports to
 * IpcTrackUtilWrapper. The static block runs once when the class is first initialized, so calling
 * any commit method here also completes the registrations first. The alarm methods pass their
 * point names straight through. commitStatEncryptDecrypt must send exactly the dimension and
 * measure names the static block registered for its point.
 */
package com.alibaba.icbu.alisupplier.coreplugin.monitor;

import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.weex.common.WXPerformance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMonitorQAP {

    public static final String MODULE="qn-qap";
    public static final String MONITORPOINT_LOAD_H5 = "load-h5";
    public static final String MONITORPOINT_ALARM_H5 = "js-bridge-h5";

    public static final String MONITORPOINT_LOAD_WEEX = "load-weex";
    public static final String MONITORPOINT_ALARM_WEEX = "js-bridge-weex";

    public static final String MONITORPOINT_STAT_ENCRYPT_DECRYPT = "encrypt_decrypt";
    public static final String MONITORPOINT_ALARM_ACTIVITY = "activity";


    static{
        {
            // Range 0 to 600000, the product 10 * 60 * 1000; the same bound is used for both
            // measures of the encrypt point.
            QNTrackMeasure totalTime = new QNTrackMeasure("totalTime");
            totalTime.setRange(0.0,10 * 60 * 1000.0);
            QNTrackDimensionSet dimensionSet = new QNTrackDimensionSet("appkey", "url");
            List<QNTrackMeasure> measures = new ArrayList<>();
            measures.add(totalTime);
            // One extra measure for each name WXPerformance reports, so this point's measure set
            // depends on the Weex library rather than a fixed list.
            for (String w : WXPerformance.getMeasures()) {
                measures.add(new QNTrackMeasure(w));
            }
            IpcTrackUtilWrapper.register(MODULE, MONITORPOINT_LOAD_WEEX, measures, dimensionSet);
        }
        {
            // Nine measures with no range set, under the same appkey and url dimensions as the
            // Weex point.
            QNTrackDimensionSet dimensionSet = new QNTrackDimensionSet( "appkey", "url");
            List<QNTrackMeasure> measures = new ArrayList<>();
            measures.add(new QNTrackMeasure("requestStart"));
            measures.add(new QNTrackMeasure("responseStart"));
            measures.add(new QNTrackMeasure("responseEnd"));
            measures.add(new QNTrackMeasure("domLoading"));
            measures.add(new QNTrackMeasure("domInteractive"));
            measures.add(new QNTrackMeasure("domContentLoaded" ));
            measures.add(new QNTrackMeasure( "domComplete"));
            measures.add(new QNTrackMeasure( "loadEventStart"));
            measures.add(new QNTrackMeasure( "loadEventEnd"));
            IpcTrackUtilWrapper.register(MODULE, MONITORPOINT_LOAD_H5, measures, dimensionSet);
        }

        {
            // These three dimension names and the two measure names below must match the keys put
            // into the maps in commitStatEncryptDecrypt.
            QNTrackDimensionSet dimensionSet = new QNTrackDimensionSet( "qapappversion", "appkey", "opt");
            List<QNTrackMeasure> measures = new ArrayList<>();
            QNTrackMeasure totalTime = new QNTrackMeasure("totalTime");
            totalTime.setRange(0.0,10 * 60 * 1000.0);
            measures.add(totalTime);
            QNTrackMeasure optTime = new QNTrackMeasure("optTime");
            optTime.setRange(0.0,10 * 60 * 1000.0);
            measures.add(optTime);
            IpcTrackUtilWrapper.register(MODULE, MONITORPOINT_STAT_ENCRYPT_DECRYPT, measures, dimensionSet);
        }


    }

    /**
     * Differs from commitAlarmFailH5 only in the point name it reports under.
     */
    public static void commitAlarmFailWeex(String httpcode, String module, String errorMsg) {
        IpcTrackUtilWrapper.alermFail(MODULE, MONITORPOINT_ALARM_WEEX, httpcode, module, errorMsg);
    }

    public static void commitAlarmFailH5(String httpcode, String module, String errorMsg) {
        IpcTrackUtilWrapper.alermFail(MODULE, MONITORPOINT_ALARM_H5, httpcode, module, errorMsg);
    }

    public static void commitAlarmFailEncryptDecrypt(String entityId, String errorCode, String errorMsg) {
        // Reports under the literal point encrypt_decrypt_alarm, which has no constant here and is
        // not registered by the static block.
        IpcTrackUtilWrapper.alermFail(MODULE, "encrypt_decrypt_alarm", entityId, errorCode, errorMsg);
    }

    /**
     * Example: opt "x", optTime 12 and totalTime 40 commit dimensions opt, appkey and
     * qapappversion with measures optTime 12.0 and totalTime 40.0 for encrypt_decrypt.
     */
    public static void commitStatEncryptDecrypt(String opt, String appkey, String qapappversion,  long optTime, long totalTime) {
        final Map<String, String> dimension = new HashMap<String, String>();
        dimension.put("opt", opt);
        dimension.put("appkey", appkey);
        dimension.put("qapappversion", qapappversion);

        final Map<String, Double> measureMap = new HashMap<String, Double>();
        measureMap.put("optTime", Double.valueOf(optTime));
        measureMap.put("totalTime", Double.valueOf(totalTime));

        IpcTrackUtilWrapper.perfermanceTrackCommit(MODULE, MONITORPOINT_STAT_ENCRYPT_DECRYPT, dimension, measureMap);
    }

}
