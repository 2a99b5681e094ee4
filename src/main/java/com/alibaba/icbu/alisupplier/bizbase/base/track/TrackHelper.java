package com.alibaba.icbu.alisupplier.bizbase.base.track;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.HashMap;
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

    public static long getUserId() {
        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
    }
}
