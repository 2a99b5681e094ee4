/*
 * Sends custom tracking events for steps of the live push flow, each under a fixed page name,
 * event id 19999 and argument.
 */
package com.alibaba.icbu.alisupplier.alivepush.track;

import android.text.TextUtils;

import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.HashMap;
import java.util.Map;

public class AliveTrack {
    private static String pageName = "Page_Live";
    private static String arg1 = "ASCLive";

    /**
     * Tracks a step of the live screen that pushes through the older SDK, so NewSDK is "0".
     */
    public static void aliveTrack(String fromStep, String value) {
        aliveTrack(fromStep, value, false);
    }

    /**
     * Builds a map of fixed scene keys plus the step and an SDK flag ("1" or "0").
     * ASCBusinessValue is added only for a non-empty value, so null or "" omits it.
     */
    public static void aliveTrack(String fromStep, String value, boolean isNewSDK) {
        Map<String, String> params = new HashMap<>();
        params.put("ASCBusinessScene", "livePush");
        params.put("ASCSubBusinessScene", "live");
        params.put("ASCBusinessStep", fromStep);
        params.put("NewSDK", isNewSDK ? "1" : "0");
        if (!TextUtils.isEmpty(value)) {
            params.put("ASCBusinessValue", value);
        }
        QnTrackUtil.commitCustomUTEvent(pageName, 19999, arg1, null, null,params);
    }
}
