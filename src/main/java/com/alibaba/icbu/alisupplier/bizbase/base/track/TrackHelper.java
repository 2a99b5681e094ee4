package com.alibaba.icbu.alisupplier.bizbase.base.track;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常规Track
 */
public class TrackHelper {

    /**
     * A null model sends nothing. Null module, subModule or action are sent as "", so every key is
     * always present.
     */
    public static void trackLogs(AppModule model, String action) {

        if (model == null) {
            return;
        }

        long lUserId = getUserId();

        Map<String, String> param = new HashMap<>();
        param.put("module", model.getModule() == null ? "" : model.getModule());
        param.put("subModule", model.getSubModule() == null ? "" : model.getSubModule());
        param.put("action", action == null ? "" : action);
        param.put("isSubUser", "0");

        // Logged as a click on control "button-call" of page "Page_module".
        QnTrackUtil.ctrlClickWithParam("Page_module", null, "button-call", param);
    }

    /**
     * Loads are tracked only for a signed-in user.
     */
    public static boolean needTrack(long userId) {
        return userId > 0;
    }

    /**
     * Reports a plugin page that failed to load: the plugin, the host of the failed URL and
     * whether it was the plugin's own online address.
     */
    public static void trackH5TimelineForFailed(String pluginId, String host, boolean online) {
        Map<String, String> param = new HashMap<>();
        param.put("pluginId", pluginId == null ? "" : pluginId);
        param.put("host", host == null ? "" : host);
        param.put("online", online ? "1" : "0");
        QnTrackUtil.ctrlClickWithParam("Page_plugin", null, "h5_load_failed", param);
    }

    /**
     * Timeline points of plugin pages are wanted for a signed-in account only.
     */
    public static boolean needTrackTimeline(Long userId) {
        return userId != null && needTrack(userId);
    }

    /**
     * Sends one timeline entry of a plugin page: the first item names the point, the rest are its
     * values in order ("arg1", "arg2", ...).
     */
    public static void trackH5Timeline(List<String> timeline) {
        if (timeline == null || timeline.isEmpty()) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        for (int i = 1; i < timeline.size(); i++) {
            param.put("arg" + i, timeline.get(i) == null ? "" : timeline.get(i));
        }
        QnTrackUtil.ctrlClickWithParam("Page_plugin", null, timeline.get(0), param);
    }

    public static long getUserId() {
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
    }
}
