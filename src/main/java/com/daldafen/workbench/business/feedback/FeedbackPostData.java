/*
 * Sends the feedback module's MTOP requests, each described by a JSON string, and uploads the
 * feedback log after a successful reply. mtop reads apiName, ecode, params, apiVersion, isSec and
 * method from that string and builds a request for the foreground account's user id. It then
 * attaches an MTOPListener and fires the request asynchronously. The listener passes the reply's
 * "data" field on success and its "ret" field on failure. Only the success path starts the log
 * upload on the network queue.
 */
package com.daldafen.workbench.business.feedback;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.feedback.interfaces.IPostData;
import com.alibaba.feedback.interfaces.OnMtopListener;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.LogFileUploadManager;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONObject;

@Deprecated
public class FeedbackPostData implements IPostData {
    @Override
    public void mtop(String params, OnMtopListener listener) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        // With no foreground account nothing is sent, and the listener is never called.
        if (account == null) {
            return;
        }
        // Any parse or build exception is swallowed, and the listener is not called then either.
        try {
            JSONObject jsonObject = new JSONObject(params);
            final MtopRequest request = new MtopRequest();
            request.setApiName(jsonObject.optString("apiName"));
            // Only the exact string "1" turns ecode on. A missing key gives "" and leaves it off.
            request.setNeedEcode(StringUtils.equals(jsonObject.optString("ecode"), "1") ? true : false);
            JSONObject paramsObj = jsonObject.optJSONObject("params");
            Map<String, String> paramsObjToMap = new HashMap<>();
            if (paramsObj != null) {
                // deviceId is written into the caller's params before they are copied, so it
                // replaces any deviceId the caller sent.
                paramsObj.put("deviceId", UTDevice.getUtdid(CoreApiImpl.getInstance().getContext()));
                Iterator<String> iterator = paramsObj.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString turns every value into text, so {"n":5} is sent as the string "5".
                    String value = paramsObj.optString(key);
                    paramsObjToMap.put(key, value);
                }
                // language is added after the copy, so it overrides any "language" the caller
                // supplied.
                paramsObjToMap.put("language", CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang());
                // When "params" is missing, no data is set on the request at all.
                request.setData(convertMapToJsonDataStr(paramsObjToMap));
            }
            request.setVersion(jsonObject.optString("apiVersion"));
            long userId = account.getUserId();
            final MtopBuilder build = MtopWrapper.build(userId, request);
            if (StringUtils.equals(jsonObject.optString("isSec"), "1")) {
                build.useWua();
            }
            // optString returns "" for a missing key, so toLowerCase cannot fail. Any value other
            // than "post", in any case, keeps the builder's default method.
            if (StringUtils.equals(jsonObject.optString("method").toLowerCase(), "post")) {
                build.reqMethod(MethodEnum.POST);
            }

            String apiName = jsonObject.optString("apiName");
            // A custom domain is used only when both the api name and the domain looked up for it
            // are non-empty.
            String host = MtopWrapper.getOrangeDomain(apiName);
            if (!TextUtils.isEmpty(apiName) && !TextUtils.isEmpty(host)) {
                build.setCustomDomain(host, null, null);
            }
            MtopWrapper.addListener(build, new MTOPListener(listener));
            build.asyncRequest();
        } catch (Exception e) {
        }


    }

    @NonNull
    private static String convertMapToJsonDataStr(Map<String, String> map) {
        // A null map is sent as an empty JSON object.
        if (map == null) {
            return "{}";
        }
        StringBuilder stringBuilder = new StringBuilder(64);
        stringBuilder.append("{");
        Iterator<Map.Entry<String, String>> entryIterator = map.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, String> entry = entryIterator.next();
            String keyStr = entry.getKey();
            String valueStr = entry.getValue();
            // Entries with a null key or value are skipped.
            if (keyStr != null && valueStr != null) {
                try {
                    stringBuilder.append("\"");
                    stringBuilder.append(keyStr);
                    stringBuilder.append("\"");
                    stringBuilder.append(":");
                    // 对value做一次escape操作
                    stringBuilder.append(JSON.toJSONString(valueStr));
                    stringBuilder.append(",");
                } catch (Throwable ignore) {
                }
            }
        }
        // 去除最后一个"，"
        int length = stringBuilder.length();
        // With no entries only "{" is present (length 1), so nothing is removed. Otherwise
        // "{\"a\":\"b\"," loses its trailing comma before "}" is added.
        if (length > 1) {
            stringBuilder.deleteCharAt(length - 1);
        }
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Turns MTOP callbacks into the feedback module's success and failure calls.
     */
    public static class MTOPListener implements IRemoteBaseListener {

        private OnMtopListener mListener;

        public MTOPListener(@NonNull OnMtopListener listener) {
            mListener = listener;
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            try {
                // The body is decoded with the platform's default charset. If it does not parse or
                // has no "data" field, the listener is not called, but the finally block still
                // uploads the log.
                String response = new String(mtopResponse.getBytedata());
                JSONObject object = new JSONObject(response);
                mListener.onRequestSuccess(object.get("data").toString());
            } catch (Exception e) {
            } finally {
                uploadTlog();
            }
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            String ret = "";
            try {
                String response = new String(mtopResponse.getBytedata());
                JSONObject object = new JSONObject(response);
                // Passes the "ret" field as text, or "" when it is absent or the body cannot be
                // read. The error path never uploads the log.
                ret = object.optString("ret");
            } catch (Exception e) {
            }
            // Unlike the success path, the listener is always told about a failure.
            mListener.onRequestFail(ret);
        }

        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            // System errors are reported exactly like business errors.
            onError(i, mtopResponse, o);
        }
    }

    /**
     * Runs off the caller's thread on the network queue and uploads log files with the "FEEDBACK"
     * prefix. The outcome goes out only as a Feedback_Upload_Tlog tracking event, with an error
     * message when it fails.
     */
    private static void uploadTlog() {
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() {
                try {
                    LogFileUploadManager logFileUploadManager = new LogFileUploadManager(AppContext.getInstance().getContext());
                    logFileUploadManager.uploadWithFilePrefix("FEEDBACK",
                            "alibaba_seller_feedback_YOUR_APP_KEY",
                            new HashMap<String, String>(),
                            new FileUploadListener() {
                                @Override
                                public void onSucessed(String file, String feedId) {
                                    MonitorTrackInterface.getInstance().sendCustomEvent("Feedback_Upload_Tlog", new TrackMap("success", String.valueOf(true)));
                                }

                                @Override
                                public void onError(String file, String feedId, String errorMsg) {
                                    MonitorTrackInterface.getInstance().sendCustomEvent("Feedback_Upload_Tlog", new TrackMap("success", String.valueOf(false)).addMap("errorMsg", errorMsg));
                                }

                            });
                } catch (Exception e) {
                    // ignore
                }
                // The job returns true whatever happens, including when the upload setup throws.
                return true;
            }
        }).fire(Queues.obtainNetworkQueue());

    }
}
