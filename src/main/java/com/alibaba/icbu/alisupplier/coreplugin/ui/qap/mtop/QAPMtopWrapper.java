/*
 * Relays MTOP requests from the plugin process to another process through a fastipc Client and
 * routes each reply back to the page that asked. Both mtopFromIPC overloads add versionCode to the
 * params, take a request code, store the caller's callback under that code in one of two maps, and
 * send a Bundle. handleMessage later reads the code from the reply Bundle, removes the matching
 * callback and reports success or failure. setClient has to be called before requests are sent:
 * without a live client the callback is stored but nothing goes out.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.com.fastipc.base.ReceiveInterface;
import com.alibaba.com.fastipc.client.Client;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.track.Constans;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class QAPMtopWrapper implements ReceiveInterface {

    public static String API_NAME = "mtop";
    /**
     * Keys shared with the other process: id, user_id and custom_domain are written into request
     * Bundles, while sec, data, err_co and err_ms are read from reply Bundles in handleMessage.
     */
    public static String MTOP_REQUEST_CODE = "id";
    public static String MTOP_REQUEST_USER_ID = "user_id";
    public static String MTOP_RES_DATA = "data";
    public static String MTOP_RES_SUCCESS = "sec";//是否成功
    public static String MTOP_CUSTOM_DOMAIN = "custom_domain";
    public static String MTOP_RES_ERROR_CODE = "err_co";
    public static String MTOP_RES_ERROR_MSG = "err_ms";

    /**
     * Held softly, so the client may be reclaimed once nothing else holds it; every send re-checks
     * get() and skips sending if it is gone.
     */
    SoftReference<Client> mClientInstanceRef = null;
    /**
     * Pending callbacks keyed by request code, one map per callback type. A key is removed when
     * its reply arrives or its send fails, and a callback collected in the meantime makes
     * handleMessage drop the reply.
     */
    Map<Integer, SoftReference<CallbackContext>> mtopCallbacks = new HashMap<Integer, SoftReference<CallbackContext>>();
    Map<Integer, SoftReference<WVCallBackContext>> mtopWVCallbacks = new HashMap<Integer, SoftReference<WVCallBackContext>>();
    private QAPMtopWrapper() {
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created when getInstance first touches this
     * class, and JVM class initialization ensures it is created once.
     */
    private static class SingletonHolder {
        private static final QAPMtopWrapper INSTANCE = new QAPMtopWrapper();
    }

    public static final QAPMtopWrapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setClient(Client client) {
        this.mClientInstanceRef = new SoftReference<Client>(client);
    }

    public void mtopFromIPC(long userId, String params, WVCallBackContext callbackContext) {
        if (!AppContext.getInstance().isPluginProcess()) {
            return;
        }
        // Unlike the CallbackContext overload, a null callback stops here, before any request code
        // is taken.
        if(callbackContext == null){
            return;
        }
        params = parasmsWrapper(params);
        // The request code is the only link between this request and its reply, so the callback is
        // stored before sending in case the reply arrives as soon as send returns.
        int requestCode = Constans.RequestCode.get();
        mtopWVCallbacks.put(requestCode, new SoftReference<WVCallBackContext>(callbackContext));
        if (mClientInstanceRef != null && mClientInstanceRef.get() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("api", Constans.API.MTOP.getIndex());
            bundle.putInt(MTOP_REQUEST_CODE, requestCode);
            bundle.putLong(MTOP_REQUEST_USER_ID, userId);
            bundle.putString("param", params);

            // The wrapped params are parsed again only to read the top-level api, which selects an
            // optional per-API domain; custom_domain is added only when both api and domain are
            // non-empty.
            JSONObject jsonObject = JSONObject.parseObject(params);
            String api = jsonObject.getString("api");
            String domain = MtopWrapper.getOrangeDomain(api);
            if(!TextUtils.isEmpty(api) && !TextUtils.isEmpty(domain)){
                bundle.putString(MTOP_CUSTOM_DOMAIN, domain);
            }

            try {
                mClientInstanceRef.get().send(bundle);
            } catch (RemoteException e) {
                Log.e("QAPTrackUtil", "" + e.getMessage(), e);
                mtopWVCallbacks.remove(requestCode);
                callbackContext.error(WVResult.RET_FAIL);
            }
        }
    }

    /**
     * Same flow for bridge callbacks. A null callback is still registered here, and because its
     * SoftReference then holds null, handleMessage discards the reply.
     */
    public void mtopFromIPC(long userId, String params, final CallbackContext callbackContext) {

        if (!AppContext.getInstance().isPluginProcess()) {
            return;
        }

        params = parasmsWrapper(params);
        int requestCode = Constans.RequestCode.get();
        mtopCallbacks.put(requestCode, new SoftReference<CallbackContext>(callbackContext));
        if (mClientInstanceRef != null && mClientInstanceRef.get() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("api", Constans.API.MTOP.getIndex());
            bundle.putInt(MTOP_REQUEST_CODE, requestCode);
            bundle.putLong(MTOP_REQUEST_USER_ID, userId);
            bundle.putString("param", params);
            JSONObject jsonObject = JSONObject.parseObject(params);
            String api = jsonObject.getString("api");
            String domain =MtopWrapper.getOrangeDomain(api);
            if(!TextUtils.isEmpty(api) && !TextUtils.isEmpty(domain)){
                bundle.putString(MTOP_CUSTOM_DOMAIN, domain);

            }

            try {
                mClientInstanceRef.get().send(bundle);
            } catch (RemoteException e) {
                Log.e("QAPTrackUtil", "" + e.getMessage(), e);
                mtopCallbacks.remove(requestCode);
                if (callbackContext != null) {
                    handleError("", "", e.getMessage(), callbackContext);
                }
            }
        }
    }

    /**
     * Ensures the request JSON has a param object and puts the app's VERSION_CODE into it as an
     * int. For example, with VERSION_CODE "120", {"api":"a.b"} becomes
     * {"api":"a.b","param":{"versionCode":120}}, and an existing param object keeps its other
     * keys. If VERSION_CODE is missing or not a number, parseInt throws, the trace is printed and
     * param is written back without versionCode.
     */
    public String parasmsWrapper(String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        JSONObject paramObj = jsonObject.getJSONObject("param");
        if(paramObj == null){
            paramObj = new JSONObject();
        }
        try {
            paramObj.put("versionCode", Integer.parseInt(ConfigManager.getInstance().getString("VERSION_CODE")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonObject.put("param", paramObj);
        return jsonObject.toJSONString();
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null || message.getData() == null) {
            return;
        }

        Bundle bundle = message.getData();
        // -1 is the default when the reply carries no id, and such a message is ignored.
        int requestCode = bundle.getInt(MTOP_REQUEST_CODE, -1);
        if (requestCode == -1) {
            return;
        }
        // Codes are looked up in the bridge map first. A code found in neither map, for example
        // one already answered or whose send failed, is ignored.
        if (mtopCallbacks.containsKey(requestCode) || mtopWVCallbacks.containsKey(requestCode)) {
            if (mtopCallbacks.containsKey(requestCode)) {
                // Removed before the null check, so the entry is cleared even when the page's
                // callback has been collected.
                SoftReference<CallbackContext> callbackContext = mtopCallbacks.remove(requestCode);
                //如果为null返回，避免加载成功之后出现NPE
                if (callbackContext == null || callbackContext.get() == null) {
                    return;
                }
                // A reply without sec counts as a failure.
                boolean isSuccess = bundle.getBoolean(MTOP_RES_SUCCESS, false);
                String data = bundle.getString(MTOP_RES_DATA);
                if (isSuccess) {
                    onSuccess(data, callbackContext.get());
                } else {
                    String errorCode = bundle.getString(MTOP_RES_ERROR_CODE, "");
                    String errorMsg = bundle.getString(MTOP_RES_ERROR_MSG, "");
                    onError(data, errorCode, errorMsg, callbackContext.get());
                }
            }
            else if(mtopWVCallbacks.containsKey(requestCode)){
                SoftReference<WVCallBackContext> callbackContext = mtopWVCallbacks.remove(requestCode);
                //如果为null返回，避免加载成功之后出现NPE
                if (callbackContext == null || callbackContext.get() == null) {
                    return;
                }
                boolean isSuccess = bundle.getBoolean(MTOP_RES_SUCCESS, false);
                String data = bundle.getString(MTOP_RES_DATA);
                if (isSuccess) {
                    callbackContext.get().success(data);
                } else {
                    // Web callbacks receive only RET_FAIL on failure; err_co and err_ms are not
                    // passed on.
                    callbackContext.get().error(WVResult.RET_FAIL);
                }
            }
            // Logs how many callbacks are still pending across both maps.
            Log.d("qap-app", "收到结果，mtopCallbacks大小："+(mtopCallbacks.size()+mtopWVCallbacks.size()));
        }
    }

    /**
     * Parses the reply text into a JSONObject and passes it to the callback inside a BridgeResult;
     * the full response is logged only when the LOG_DEBUG switch is on. An exception thrown while
     * parsing or delivering falls to handleError, and ex.getMessage()+"" turns a null message into
     * the text "null".
     */
    public void onSuccess(String data, CallbackContext callbackContext) {
        JSONObject response = null;
        try {
            response = JSONObject.parseObject(data);
            BridgeResult result = new BridgeResult();
            result.setData(response);
            callbackContext.success(result);
            if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
                IWBLogUtils.d( "请求MTOP API(成功)" + response.toJSONString());
            } else {
                IWBLogUtils.d("请求MTOP API(成功)");
            }
        } catch (Exception ex) {
            handleError(data, "", ex.getMessage()+"", callbackContext);
        }
    }

    /**
     * Delivers the remote error code and message together with the parsed reply data; if building
     * or delivering the result throws, handleError reports the exception's message instead.
     */
    public void onError(String data, String errorCode, String errorMsg, CallbackContext callbackContext) {
        JSONObject response = null;
        try {
            response = JSONObject.parseObject(data);
            BridgeResult result = new BridgeResult();
            result.setErrorCode(errorCode);
            result.setErrorMsg(errorMsg);
            result.setData(response);
            callbackContext.fail(result);
            IWBLogUtils.e( String.format("请求MTOP API(失败): { api:%s, response:%s}", "", result.toString()));
        } catch (Exception ex) {
            handleError(data, errorCode, ex.getMessage(), callbackContext);
        }
    }

    /**
     * Reports the fixed error code QAP_FAILURE with the given message; appending "" turns a null
     * message into the string "null".
     */
    void handleError(String data, String errorCode, String errorMsg, CallbackContext callbackContext){
        BridgeResult result = new BridgeResult();
        result.setErrorCode("QAP_FAILURE");
        result.setErrorMsg(errorMsg+"");
        callbackContext.fail(result);
        IWBLogUtils.e( String.format("请求MTOP API(失败): { api:%s, response:%s}", "", result.toString()));
    }

    @Override
    public Bundle onReceivePeiceData(Message m) {
        return null;
    }
}
