/*
 * Sends one operation to the shared endpoint and turns the reply into a success or error callback.
 * A subclass supplies the body through setupParams, an operation type and a parser. doAction
 * stamps operationType and client fields onto the body, then starts an HTTP task that reports back
 * to this object as its ResponseDelivery. deliveryResult hands the reply to handleResponse and
 * routes the outcome to the TaskCallback. setCallback must be called before doAction, because
 * every delivery path calls the callback without a null check.
 */
package com.alibaba.icbu.app.seller.presenter;

import android.os.Build;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.config.AppConfig;
import com.alibaba.icbu.app.seller.network.AsyncHttpTask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.AlikeResponseDelivery;
import com.alibaba.icbu.app.seller.network.ocean.OceanAlikeHttpTask;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;
import com.alibaba.icbu.app.seller.util.AndroidUtil;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.TelephoneInfoHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AlikeBasicRequestTask implements ResponseDelivery<OceanServerResponse>, AsyncPresenterTask {

    private static final String LOG_TAG = "AlikeBasicRequestTask";
    protected TaskCallback callback;
    /**
     * Null until doAction starts a request, so cancel on a task that was never started does
     * nothing.
     */
    private AsyncHttpTask task;

    /**
     * deliveryResult treats responseCode 1 as success and passes result to onSuccess; any other
     * code is an error.
     */
    public static class TaskResult {
        public final int responseCode;
        public final Object result;

        public TaskResult(int errorCode) {
            this(errorCode, null);
        }

        public TaskResult(int responseCode, Object result) {
            this.responseCode = responseCode;
            this.result = result;
        }
    }

    /**
     * Returning a code other than 1 makes deliveryResult report the server's status and memo, not
     * the code returned here; a thrown exception becomes error 22.
     */
    protected abstract TaskResult handleResponse(RemoteApiResponse obj) throws JSONException;

    protected abstract String getOpType();

    /**
     * Returning null makes doAction log and send nothing, and no callback is called at all.
     */
    protected abstract JSONObject setupParams() throws JSONException;

    @Override
    public void doAction() {
        try {
            // A JSONException from setupParams is only logged, so whoever waits on this task's
            // callback never hears back.
            JSONObject params = getParams();
            if (params != null) {
                attachCommonParam(params);
                Logger.d(LOG_TAG, "Task params:" + params.toString());
                // The token is chosen by getTokenType, which is -1 unless a subclass overrides it.
                task = new OceanAlikeHttpTask(AppConfig.OCEAN_COMMON_URL, params,
                        Global.getTokenStore().findTokenByType(getTokenType()), this);
                task.doAsyncTask();
            } else {
                Logger.d(LOG_TAG, getClass().getSimpleName() + ": null params");
            }
        } catch (JSONException jsonE) {
            Logger.d(LOG_TAG, getClass().getSimpleName() + ": JSONException when init params");
        }
    }

    @Override
    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * The group task also calls this to build each sub-request, so operationType is added here
     * while common fields are attached only once, to the outer body in doAction.
     */
    protected JSONObject getParams() throws JSONException {
        JSONObject params = setupParams();
        if (params != null) {
            params.put("operationType", getOpType());
        }
        return params;
    }

    protected int getTokenType() {
        return -1;
    }

    @Override
    public void cancel() {
        if (task != null) {
            task.cancel(false);
        }
    }

    @Override
    public abstract AsyncPresenterTask getNextTask();

    @Override
    public void deliveryResult(OceanServerResponse response) {
        RemoteApiResponse apiResponse;
        // A null from transfer skips parsing and falls through to the generic error 22 below.
        if ((apiResponse = AlikeResponseDelivery.transfer(response)) != null) {
            try {
                TaskResult result = handleResponse(apiResponse);
                // For example, if handleResponse returns new TaskResult(5), the callback receives
                // onError(apiResponse.status, apiResponse.memo).
                if (result.responseCode == 1) {
                    callback.onSuccess(result.result);
                } else {
                    callback.onError(apiResponse.status, apiResponse.memo);
                }
                // Without this return, a handled response would also trigger the generic error
                // below, calling the callback twice.
                return ;
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.d(LOG_TAG, getClass().getSimpleName() + ": JSONException when handle response");
            } catch (Exception exp){
                exp.printStackTrace();
                Logger.d(LOG_TAG, getClass().getSimpleName() + ": uncatched exception");
            }
        }
        // Reached only when transfer gave null or handleResponse threw.
        callback.onError(22, "Can't handle this response");
    }

    @Override
    public void deliveryError(int errCode, String errMsg) {
        callback.onError(errCode, errMsg);
    }

    /**
     * A JSONException is swallowed here, so a body with only some of the common fields is still
     * sent.
     */
    private void attachCommonParam(JSONObject params) {
        try {
            params.put("appID", "alike");
            String language = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            // Only country CN or TW keeps the device locale: zh with TW gives "zh-TW", while fr
            // with FR sends "en-US".
            if ("CN".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country)) {
                params.put("lang", language + "-" + country);
            } else {
                params.put("lang", "en-US");
            }
            TelephoneInfoHelper telephoneHelper = TelephoneInfoHelper.getTelephoneHelper();
            // The device fields are added only when the helper exists; deviceOsType below is added
            // either way.
            if (telephoneHelper != null) {
                params.put("deviceId", telephoneHelper.getDeviceId());
                params.put("clientPlateform", telephoneHelper.getProductId());
                params.put("clientVersion", telephoneHelper.getProductVersionCode());
                params.put("plateformVersion", telephoneHelper.getOsVersion());
                params.put("app_channelId", AndroidUtil.getChannel(AppContext.getInstance().getContext().getApplicationContext()));
                params.put("sdk_version", String.valueOf(Build.VERSION.SDK_INT));
                params.put("appVersion", telephoneHelper.getProductVersionName());
            }
            params.put("deviceOsType", "ANDROID");
        } catch (JSONException jsonE) {
        }
    }
}
