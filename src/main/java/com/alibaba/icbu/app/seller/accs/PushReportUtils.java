/*
 * Reports a push-notification click to the delivery task record MTOP API and logs the outcome as a
 * custom tracking event. The request is built on the caller's thread and sent on a network thread
 * through Async. Success tracks the response data and failure tracks the error message, both
 * tagged with the original data.
 */
package com.alibaba.icbu.app.seller.accs;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

import java.util.Set;

public class PushReportUtils {

    public static final String BROAD_CAST_ACTION = "report_pus_msg";

    public static void reportPushMsg(String data) {
        // Null or empty data sends nothing and tracks nothing.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            final MtopRequestWrapper mtopRequest = MtopRequestWrapper.build("mtop.alibaba.intl.delivery.task.record", "1.0", "POST");
            // All parameters are fixed except data, which is passed through as given; bizIdTask is
            // sent as an empty string.
            JSONObject requestParams = new JSONObject();
            requestParams.put("bizIdTask", "");
            requestParams.put("action", "click");
            requestParams.put("from", "system");
            requestParams.put("taskType", "push");
            requestParams.put("data", data);

            Set<String> keys = requestParams.keySet();
            // Each JSON entry becomes a string request parameter of the same name.
            for (String key : keys
            ) {
                mtopRequest.addRequestParameters(key,requestParams.getString(key));
            }

            Async.on(new Job<MtopResponseWrapper>() {
                @Override
                public MtopResponseWrapper doJob() throws Exception {
                    return MtopClient.syncRequest(mtopRequest, MtopResponseWrapper.class);
                }
            }).success(mtopResponseWrapper -> {
                BusinessTrackInterface.getInstance().onCustomEvent2901("reportPushTask", "report_push",
                        new TrackMap("result", mtopResponseWrapper.getDataAsJsonString()).addMap("tag", data));
            }).error(exception -> {
                exception.getMessage();
                BusinessTrackInterface.getInstance().onCustomEvent2901("reportPushTask", "report_push",
                        new TrackMap().addMap("error", exception.getMessage()).addMap("tag", data));
            }).fireNetworkAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
