/*
 * Reports resource sync timing and outcome to the QnTrackUtil tracker under the Page_Wormhole
 * module. A static block registers the sub-modules once when the class loads, so every commit
 * method runs after registration. commitStat serves the three time-only sub-modules, and
 * commitStatSync serves handle_sync with its path and result. commitAlarm sends a success or
 * failure alarm for sync_result.
 */
package com.alibaba.icbu.alisupplier.config.resource;

import com.taobao.daldafen.common.track.QNTrackDimension;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMonitorWormHole {

    public static final String MODULE = "Page_Wormhole";
    public static final String SUB_MODULE_INIT_DATA = "init_data";
    public static final String SUB_MODULE_INIT_TABLE = "init_table";
    public static final String SUB_MODULE_QUERY_DATA = "query_data";
    public static final String SUB_MODULE_HANDLE_SYNC = "handle_sync";
    private final static String SUB_MODULE_SYNC_RESULT = "sync_result";

    static {
        QnTrackUtil.register(MODULE, SUB_MODULE_INIT_DATA, new QNTrackMeasure("handle_time"),
                new QNTrackDimension((String) null));
        QnTrackUtil.register(MODULE, SUB_MODULE_INIT_TABLE, new QNTrackMeasure("handle_time"),
                new QNTrackDimension((String) null));
        QnTrackUtil.register(MODULE, SUB_MODULE_QUERY_DATA, new QNTrackMeasure("handle_time"),
                new QNTrackDimension((String) null));
        QNTrackDimension dimension = new QNTrackDimension("path");
        List<QNTrackMeasure> list  = new ArrayList<>();
        list.add(new QNTrackMeasure("handle_time"));
        list.add(new QNTrackMeasure("result"));
        QnTrackUtil.register(MODULE, SUB_MODULE_HANDLE_SYNC, list, dimension);
    }

    public static void commitStat(String subModule, double time) {
        Map<String, Double> measures = new HashMap<>();
        measures.put("handle_time", time);
        QnTrackUtil.perfermanceTrackCommit(MODULE, subModule, null, measures);
    }

    public static void commitStatSync(String path, int result, long time) {
        Map<String,String> dimensions = new HashMap<>();
        dimensions.put("path", path);
        Map<String, Double> measures = new HashMap<>();
        // Both measures are sent as doubles, so an integer result code such as 1 is tracked as
        // 1.0.
        measures.put("handle_time", (double)time);
        measures.put("result", (double)result);
        QnTrackUtil.perfermanceTrackCommit(MODULE, SUB_MODULE_HANDLE_SYNC, dimensions, measures);
    }

    public static void commitAlarm(int code, String msg) {
        // Only code 1 counts as success; any other code is sent as its decimal string along with
        // the message.
        if (code == 1) {
            QnTrackUtil.alermSuccess(AppMonitorWormHole.MODULE, SUB_MODULE_SYNC_RESULT);
        } else {
            QnTrackUtil.alermFail(AppMonitorWormHole.MODULE, SUB_MODULE_SYNC_RESULT, String.valueOf(code), msg);
        }
    }
}
