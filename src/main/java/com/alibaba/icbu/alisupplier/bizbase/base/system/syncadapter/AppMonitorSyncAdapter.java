/*
 * Reports sync-adapter events under the SyncAdapter module through QnTrackUtil. These are the
 * success or failure of adding the sync account, a per-device launch counter, and the sync period
 * together with the time since init. The static block registers the sync_period point, with its
 * two measures and its phone dimension, once when the class is loaded, so this happens before any
 * method here runs.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.system.syncadapter;

import android.os.Build;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QNTrackDimension;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMonitorSyncAdapter {
    public static final String MODULE = "SyncAdapter";
    public static final String MONITOR_POINT_SYNC_PERIOD = "sync_period";
    public static final String MONITOR_POINT_ADD_ACCOUNT = "add_account";
    public static final String MONITOR_POINT_SYNC_LAUNCH_PROCESS = "launch_process";

    private static final String MEASURE_PERIOD = "period";
    private static final String MEASURE_AFTER_INIT = "after_init";

    private static final String DIMENSION_PHONE = "phone";

    static {
        ReportUtil.by(-1798584595);

        // The phone dimension joins BOARD and MODEL with no separator, whereas the callers of
        // commitLaunch and commitAddAccountFailed join them with #.
        QNTrackDimension qnTrackDimension = new QNTrackDimension(DIMENSION_PHONE, Build.BOARD + Build.MODEL);

        List<QNTrackMeasure> qnTrackMeasures = new ArrayList<>();

        QNTrackMeasure qnTrackMeasure = new QNTrackMeasure(MEASURE_PERIOD);
        // Both measures are given the same range, from 1 up to Double.MAX_VALUE.
        qnTrackMeasure.setRange(1, Double.MAX_VALUE);
        qnTrackMeasures.add(qnTrackMeasure);

        qnTrackMeasure = new QNTrackMeasure(MEASURE_AFTER_INIT);
        qnTrackMeasure.setRange(1, Double.MAX_VALUE);
        qnTrackMeasures.add(qnTrackMeasure);

        QnTrackUtil.register(MODULE, MONITOR_POINT_SYNC_PERIOD, qnTrackMeasures, qnTrackDimension);

    }

    public static void commitAddAccountSuccess() {
        QnTrackUtil.alermSuccess(MODULE, MONITOR_POINT_ADD_ACCOUNT);
    }

    public static void commitAddAccountFailed(String errorCode, String errorType, String errorMsg) {
        QnTrackUtil.alermFail(MODULE, MONITOR_POINT_ADD_ACCOUNT, errorCode, errorType, errorMsg);
    }

    public static void commitLaunch(String dimension) {
        // Adds 1 to the launch_process counter under the given dimension string on each call.
        QnTrackUtil.counterTrack(MODULE, MONITOR_POINT_SYNC_LAUNCH_PROCESS, dimension, 1);
    }

    public static void commitSyncPeriod(long period, long afterInitTime) {
        // Nothing is reported when CoreApiImpl reports debug; SyncAdapter passes both values in
        // seconds, and they are stored as doubles under the measure names registered above.
        if (!CoreApiImpl.getInstance().isDebug()) {
            Map<String, Double> measureMap = new HashMap<>();
            measureMap.put(MEASURE_PERIOD, Double.valueOf(period));
            measureMap.put(MEASURE_AFTER_INIT, (double) afterInitTime);

            QnTrackUtil.perfermanceTrackCommit(MODULE, MONITOR_POINT_SYNC_PERIOD, null, measureMap);
        }
    }

}
