/*
 * UT plugin that tags click, expose and page events with trace info. For each dispatched event it
 * first takes the parent's result. It then asks BHRConfigCenter for dyeing task configs and wraps
 * the event as a BHREvent. BHRDecisionEngine picks the matching tasks. The "traceInfo" entries of
 * the first match are added as strings to the returned map.
 */
package com.taobao.android.ucp;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRConfigCenter;
import com.taobao.android.behavir.config.BHRTaskConfig;
import com.taobao.android.behavir.decision.BHRDecisionEngine;
import com.taobao.android.behavir.event.BHREvent;
import com.ut.mini.module.plugin.UTPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步染色信息
 *
 */
public class UcpUtPlugin extends UTPlugin {

    // 点击、曝光、页面事件
    private static final int[] attentionEventIds = new int[]{
            2101,
            2201, 2001};

    @Override
    public Map<String, String> onEventDispatch(String sdkVersionCode, int eventId, String pageName, String arg1, String arg2, Map<String, String> map) {
        Map<String, String> ret = super.onEventDispatch(sdkVersionCode, eventId, pageName, arg1, arg2, map);
        //染色任务
        List<BHRTaskConfig> dyeingTaskConfigs = BHRConfigCenter.getInstance().getDyeingTaskConfig();
        // With no dyeing tasks, the parent's result is returned as is, which may be null.
        if (dyeingTaskConfigs == null || dyeingTaskConfigs.isEmpty()) {
            return ret;
        }
        if (ret == null) {
            ret = new HashMap<>();
        } else {
            // Entries are put into a map owned here, not into the map the parent returned.
            ret = new HashMap<>(ret);
        }
        try {
            BHREvent bhrEvent = new BHREvent();
            bhrEvent.scene = sdkVersionCode;
            bhrEvent.actionName = pageName;
            bhrEvent.bizArgsMap = map;
            // 2001 maps to "pv" and 2201 to "expose"; any other id, such as 2101, maps to "tap".
            bhrEvent.actionType = eventId == 2001 ? "pv" :
                    (eventId == 2201 ? "expose" : "tap");

            //获取匹配中的染色组
            List<BHRTaskConfig> matchTasks = BHRDecisionEngine.getInstance().getMatchTask(bhrEvent, dyeingTaskConfigs);
            if ((matchTasks != null) && (matchTasks.size() > 0)) {
                // Only the first matching task is used, even when several match.
                BHRTaskConfig config = matchTasks.get(0);
                JSONObject jsonObj = config.getTaskInfo().getJSONObject("traceInfo");

                if (jsonObj != null) {
                    for (Map.Entry<String, Object> entry : jsonObj.entrySet()) {
                        Object obj = entry.getValue();
                        // A null value becomes "", and a key already in the map is overwritten.
                        ret.put(entry.getKey(), obj == null ? "" : obj.toString());
                    }
                }
            }
        } catch (Throwable e) {
            // On any failure the stack trace is printed and the map is returned as filled so far.
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public int[] getAttentionEventIds() {
        return attentionEventIds;
    }

}
