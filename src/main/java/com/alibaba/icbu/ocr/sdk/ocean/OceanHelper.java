/*
 * Sends a card-image recognition request to a remote gateway on a background AsyncTask and reports
 * the outcome through IOceanCallBack. doRecognizeImg builds the name and type parameters;
 * RequestTask signs them with addOceanSig and calls HttpUtil.getMethod off the main thread, then
 * onPostExecute classifies the reply on the main thread. The API key and the two request paths
 * derived from it are shared static state, so setOceanKey has to run before any request that needs
 * that key.
 */
package com.alibaba.icbu.ocr.sdk.ocean;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.icbu.ocr.sdk.OcrConfig;
import com.alibaba.icbu.ocr.sdk.security.AppSecuriry;
import com.alibaba.icbu.ocr.sdk.utils.HttpUtil;

import java.io.IOException;
import java.util.HashMap;

public class OceanHelper {
    //接口调用失败
    private static final String ERROR_REQUEST_EXCEPTION = "-1";
    /**
     * Used when the reply is null or empty, including when the request type matched no case.
     */
    private static final String ERROR_REQUEST_NETWORK = "-2";

    /**
     * 服务器请求类型：
     * 1.名片识别：alibaba.ascRecognizeImageNew
     */
    private static final int TYPE_REQUEST_RECOGNIZE_IMAGE = 1;

    // ################## 名片识别 ############### //

    /**
     * 分配Ocean KEY
     */
    public static String API_KEY = "YOUR_API_KEY";

    /**
     * 服务器地址
     */
    private static final String OCEAN_SERVER_HOST_EXT = "https://gw.api.alibaba.com/openapi/";


    /**
     * Both paths are computed once at class load from API_KEY; assigning API_KEY directly
     * afterwards does not change them, which is why setOceanKey rebuilds them.
     */
    private static String PARAMS_ASC_RECOGNIZE_IMAGE = "param2/1/ali.intl.mobile/alibaba.ascRecognizeImageNew/" + API_KEY;
    private static String ASC_RECOGNIZE_IMAGE = OCEAN_SERVER_HOST_EXT + PARAMS_ASC_RECOGNIZE_IMAGE;

    /**
     * 请求识别名片
     */
    public static void doRecognizeImg(String name, OcrConfig.OcrType type, IOceanCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("type", String.valueOf(type.getValue()));
        RequestTask task = new RequestTask(TYPE_REQUEST_RECOGNIZE_IMAGE, params, callBack);
        // AsyncTask.execute must be called from the main thread, and the callback later runs on
        // that thread too.
        task.execute();
    }


    /**
     * 生成服务器请求签名，并添加到参数列表中
     */
    private static void addOceanSig(boolean isNewApi, String requestApi, HashMap<String, String> params) {
        // The signature is computed over the map before it holds the signature entry, then
        // upper-cased; an empty signature is not added, so the request goes out without one.
        String sig = AppSecuriry.getInstance()
                .generateSignature(API_KEY, isNewApi, requestApi, params);
        if (!TextUtils.isEmpty(sig)) {
            params.put(AppSecuriry.getInstance().getSignatureParamName(), sig.toUpperCase());
        }
    }

    /**
     * 设置KEY
     */
    public static void setOceanKey(String key) {
        // All three statics are reassigned together so the signed path and the request address
        // carry the same key.
        API_KEY = key;
        PARAMS_ASC_RECOGNIZE_IMAGE = "param2/1/ali.intl.mobile/alibaba.ascRecognizeImageNew/" + API_KEY;
        ASC_RECOGNIZE_IMAGE = OCEAN_SERVER_HOST_EXT + PARAMS_ASC_RECOGNIZE_IMAGE;
    }

    public interface IOceanCallBack {

        /**
         * 请求成功回调
         */
        public void onSuccess(String responseJson);

        /**
         * 请求并返回失败回调
         */
        public void onFailed(String errCode, String errMsg);

    }

    static class RequestTask extends AsyncTask<Void, Void, String> {

        private int requestType;
        private IOceanCallBack requestCallBack;
        private HashMap<String, String> requestParams;
        private String exceptionMsg;

        public RequestTask(int requestType, HashMap<String, String> requestParams, IOceanCallBack requestCallBack) {
            this.requestType = requestType;
            this.requestParams = requestParams;
            this.requestCallBack = requestCallBack;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            // Only type 1 is handled; any other type leaves result null, which onPostExecute
            // reports as -2 Network Error.
            if (requestType > 0) {
                try {
                    switch (requestType) {
                        case TYPE_REQUEST_RECOGNIZE_IMAGE:
                            addOceanSig(false, PARAMS_ASC_RECOGNIZE_IMAGE, requestParams);
                            result = HttpUtil.getMethod(ASC_RECOGNIZE_IMAGE, requestParams);
                            break;
                        default:
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The message is reported from onPostExecute, and result stays null afterwards.
                    exceptionMsg = e.toString();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The exception check comes first because a failed request also leaves the result null
            // and would otherwise be reported as a network error.
            if (exceptionMsg != null) {
                requestCallBack.onFailed(ERROR_REQUEST_EXCEPTION, exceptionMsg);
            } else if (TextUtils.isEmpty(s)) {
                requestCallBack.onFailed(ERROR_REQUEST_NETWORK, "Network Error");
            } else {
                OceanServerError serverError;
                try {
                    // The reply is parsed only to look for error_code and error_message; the raw
                    // string, not the parsed object, is what reaches onSuccess.
                    serverError = JSON.parseObject(s, OceanServerError.class);
                } catch (JSONException e) {
                    requestCallBack.onFailed(ERROR_REQUEST_EXCEPTION, e.toString());
                    return;
                }
                if (serverError != null) {
                    // Success requires both fields to be empty; for example, a reply with an
                    // error_code but no message still goes to onFailed.
                    if (TextUtils.isEmpty(serverError.getError_code()) && TextUtils.isEmpty(serverError.getError_message())) {
                        requestCallBack.onSuccess(s);
                    } else {
                        requestCallBack.onFailed(serverError.getError_code(), serverError.getError_message());
                    }
                }
            }
        }
    }
}
