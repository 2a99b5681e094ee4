/*
 * Reports home page loading states for monitoring. commitHomePageLog always sends a custom
 * tracking event with the status and error message. When the remote config switch read by
 * isOpenLog is on, it also sends a monitor request with scene, page, status and an extInfo JSON
 * holding errorMsg. commitLoadLocalSuccessTime sends its local-load event only when that same
 * switch is on.
 */
package com.daldafen.workbench.business.widget;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.taobao.orange.OrangeConfig;

/**
 * GOC前端监控工具
 */

public class GocLogUtil {

    // 注册的scene值
    public static String scene = "blank_screen";
    public static String page = "home_page";

    // 各种状态的值
    public static String INTERFACE_SUCCESS_WITHOUT_CACHE = "interface_success_without_cache";
    public static String INTERFACE_SUCCESS_WITH_CACHE = "interface_success_with_cache";
    public static String INTERFACE_ERROR_WITH_CACHE = "interface_error_with_cache";
    public static String INTERFACE_ERROR_WITHOUT_CACHE = "interface_error_without_cache";


    public static final String ORANGE_KEY = "homepage_log_config";

    public static final String PARAM_KEY = "logOpen";

    /**
     * 发送homePage日志
     *
     * @param errorMsg
     */
    public static void commitHomePageLog(String status, String errorMsg) {
        // This event is sent regardless of the switch; only the monitor request below is gated.
        BusinessTrackInterface.getInstance().onCustomEvent2901("HomePage",status,new TrackMap("errorMsg",errorMsg));
        if (isOpenLog()) {
            final MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.supplier.monitor", "1.0", "GET");
            wrapper.addRequestParameters("scene", scene);
            wrapper.addRequestParameters("page", page);
            wrapper.addRequestParameters("status", status);
            JSONObject extInfo = new JSONObject();
            extInfo.put("errorMsg", errorMsg);
            try {
                // The try covers adding extInfo and scheduling the request. A failure there is
                // only printed, and the tracking event has already been sent.
                wrapper.addRequestParameters("extInfo", extInfo);
                // The request runs synchronously inside a task on the network queue, so the
                // calling thread does not wait, and its response is ignored.
                Async.on(() -> {
                    MtopClient.syncRequest(wrapper, MtopResponseWrapper.class);
                    return null;
                }).fire(Queues.obtainNetworkQueue());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void commitLoadLocalSuccessTime(boolean remoteDataLoaded){
        if(isOpenLog()){
            TrackMap map = new TrackMap();
            map.addMap("remoteDataLoaded",String.valueOf(remoteDataLoaded));
            // Records the wall-clock milliseconds at call time; both values are sent as strings.
            map.addMap("loadLocalSuccessTime",String.valueOf(System.currentTimeMillis()));
            BusinessTrackInterface.getInstance().onCustomEvent2901("HomePage","loadLocalSuccess",map);
        }
    }

    public static boolean isOpenLog(){
        // The default "true" turns logging on when the key is absent. Any value other than exactly
        // "true" turns it off, so "TRUE" gives false.
        String paramValue = OrangeConfig.getInstance().getConfig(ORANGE_KEY, PARAM_KEY, "true");
        return "true".equals(paramValue);
    }

}
