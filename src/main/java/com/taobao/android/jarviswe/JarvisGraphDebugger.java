/*
 * Connects the app to a remote graph-debugging service over an ACCS push channel and applies the
 * model configs that the service sends. startGraphDebugging clears any earlier listener, registers
 * a new one under one service id, and binds. When the bind succeeds, the device's binding record
 * is posted to the environment's binding endpoint. Each pushed message then goes to handleMessage,
 * which either applies an inline WebIDE config or downloads a config file in the background.
 * Either way, the converted config goes to the engine's package loader, and the download path also
 * stores the debug id and log URL per model. mContext is set by startGraphDebugging and read by
 * uploadBindingInfo, so starting must come first.
 */
package com.taobao.android.jarviswe;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.android.jarviswe.util.JarvisConfigConvertUtil;
import com.taobao.android.jarviswe.util.JarvisHttpUtil;
import com.taobao.android.jarviswe.util.PackageUtil;
import com.tmall.android.dai.DAIKVStoreage;
import com.ut.device.UTDevice;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JarvisGraphDebugger {

    private static final String TAG = "JarvisGraphDebugger";

    /**
     * Value of the "cmd" field that marks a WebIDE message; such messages carry the config inline
     * in "cfg" and skip the download path.
     */
    private static final int WEBIDE_LOAD_TASK = 0x03;


    /**
     * ACCS service id shared by the unbind, listener registration and bind calls, so all of them
     * refer to the same listener slot.
     */
    private static final String SERVICE_ID = "JarvisGraph";

    /**
     * Application context saved by startGraphDebugging; uploadBindingInfo reads it for the app key
     * and package details, so it is null until debugging has started.
     */
    private static Context mContext;
    private static final String DAILY_DEBUG_URL = "";
    /**
     * Per-environment endpoints picked by getDebugUrl; the chosen one is only stored per model by
     * saveDebugInfo, not called from this class.
     */
    private static final String PRE_DEBUG_URL = "https://pre-jarvisgraphstudioservice.taobao.com/api/uploadDebugInfo";
    private static final String ONLINE_DEBUG_URL = "https://online-jarvisgraphstudioservice.taobao.com/api/uploadDebugInfo";
    /**
     * 上传绑定关系
     */
    private static final String DAILY_BINDING_URL = "";
    /**
     * Per-environment endpoints picked by getBindingUrl for the POST in uploadBindingInfo.
     */
    private static final String PRE_BINDING_URL = "http://pre-jarvisgraphstudioservice.taobao.com/api/accsBinding";
    private static final String ONLINE_BINDING_URL = "http://online-jarvisgraphstudioservice.taobao.com/api/accsBinding";

    /**
     * Decodes the pushed bytes as UTF-8 JSON and stops with a log at the first failure: empty
     * bytes, bad encoding, bad JSON, or an object with no keys.
     */
    private static void handleMessage(byte[] data) {
        if (data == null || data.length == 0) {
            Log.e(TAG, "message bytes is empty!");
            return;
        }
        String msg = null;
        try {
            msg = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "parse message error!");
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
        } catch (JSONException e) {
            Log.e(TAG, "create message object error!");
            return;
        }
        if (jsonObject.length() == 0) {
            Log.e(TAG, "message pairs is empty!");
            return;
        }

        try {
            // optInt yields 0 when "cmd" is missing, so such messages fall through to the
            // debugId/configFile path.
            int cmd = jsonObject.optInt("cmd");
            if (cmd == WEBIDE_LOAD_TASK) {
                final String cfg = jsonObject.optString("cfg");
                // "cfg" is itself a JSON string; a missing "sceneName" makes get throw into the
                // outer catch, so nothing is applied.
                JSONObject cfgObj = new JSONObject(cfg);
                final String sceneName = cfgObj.get("sceneName").toString();
                try {
                    // The remote IP is optional: a missing key throws into the inner catch and the
                    // config still loads. When present, it is stored in the "REMOTELOG" group
                    // keyed by scene name.
                    String remoteIp = jsonObject.get("remoteIp").toString();
                    if (sceneName != null && remoteIp != null) {
                        DAIKVStoreage.put("REMOTELOG", sceneName, remoteIp);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // Converted with an empty second argument, whereas the download path passes the
                // file URL there.
                JSONArray realCfg = JarvisConfigConvertUtil.convertConfig(cfg, "");
                if(realCfg != null) {
                    JarvisEngine.getInstance().getJarvisPkgLoader().addDebugConfigs(realCfg.toString());
                    showToast(JarvisEngine.getInstance().getContext(), "Webid下更新模型成功");
                } else {
                    Log.e(TAG, "add webide debug config error!");
                }
                return;
            }

            final String debugId = jsonObject.optString("debugId");
            final String configFileUrl = jsonObject.optString("configFile");
            Log.d(TAG, "debugId: " + debugId);
            Log.d(TAG, "configFileUrl: " + configFileUrl);
            // optString returns "" for missing keys, so this check rejects messages lacking either
            // field.
            if (TextUtils.isEmpty(debugId) || TextUtils.isEmpty(configFileUrl)) {
                Log.e(TAG, "debugId or configFileUrl is Empty!");
                return;
            }
            // The download runs on a background thread; onPostExecute then applies the config and
            // records debug info. A null response still reaches both: convertConfig's result
            // decides the toast, and saveDebugInfo rejects empty content.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    return JarvisHttpUtil.doRequest(configFileUrl, "GET", null, null);
                }

                @Override
                protected void onPostExecute(String content) {
                    Log.d(TAG, "file content: " + content);
                    addDebugConfig(configFileUrl, content);
                    saveDebugInfo(content, debugId);

                }
            }.execute();
        } catch (Throwable e) {
            Log.e(TAG, "handle message error!", e);
        }
    }

    /**
     * Converts the downloaded content, passing the source URL (received as result) as the second
     * argument, and hands the resulting array's JSON string to the engine's loader. If conversion
     * returns null, it shows a failure toast and loads nothing.
     */
    private static void addDebugConfig(String result, String content) {
        JSONArray realConfig = JarvisConfigConvertUtil.convertConfig(content, result);
        if (realConfig == null) {
            Log.e(TAG, "add debug config error!");
            showToast(JarvisEngine.getInstance().getContext(), "图化更新模型失败");
            return;
        }
        JarvisEngine.getInstance().getJarvisPkgLoader().addDebugConfigs(realConfig.toString());
        try {
            // The indented form is only for the log; if formatting throws, the compact form is
            // logged instead.
            Log.d(TAG, "real config: " + realConfig.toString(2));
        } catch (JSONException e) {
            Log.d(TAG, "real config: " + realConfig.toString());
        }
        showToast(JarvisEngine.getInstance().getContext(), "图化更新模型成功");
    }

    /**
     * Stores the debug id and the environment's debug-log URL in a key group named after the
     * config's "name", so later lookups go by model name. For example, content {"name":"m1"} with
     * debugId "d9" stores m1/debugId=d9. Empty input, unparsable JSON or an empty name stop it
     * with a log.
     */
    private static void saveDebugInfo(String result, String debugId) {
        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(debugId)) {
            Log.e(TAG, "saveDebugInfo: result or debugId is empty!");
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            Log.e(TAG, "create json object error!");
            return;
        }
        final String modelName = jsonObject.optString("name");
        if (TextUtils.isEmpty(modelName)) {
            Log.e(TAG, "saveDebugInfo: modelName is empty!");
            return;
        }
        DAIKVStoreage.put(modelName, "debugId", debugId);
        DAIKVStoreage.put(modelName, "graphServiceDebugLogURL", getDebugUrl());
        Log.d(TAG, "modelName: " + modelName);
        Log.d(TAG, "debugId: " + DAIKVStoreage.getValue(modelName, "debugId"));
        Log.d(TAG, "debugUrl: " + DAIKVStoreage.getValue(modelName, "graphServiceDebugLogURL"));
    }

    /**
     * Posts to the main looper, so callers on background or ACCS callback threads can still toast;
     * a null context or empty text is logged and dropped.
     */
    private static void showToast(final Context context, final String text) {
        if (context == null) {
            Log.e(TAG, "showToast: context is null!");
            return;
        }
        if (TextUtils.isEmpty(text)) {
            Log.e(TAG, "showToast: text is empty!");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unbinding and unregistering first drops any listener from an earlier call, so only this url
     * and callback receive events. bindService at the end then leads to onBind. The application
     * context is cached for uploads, while the caller's own context (pcontext) is used for toasts.
     */
    public static void startGraphDebugging(final Context context, final String url, final WVCallBackContext wvCallBackContext) {
        Log.d(TAG, "jarvis graph debug:" +url);
        mContext=context.getApplicationContext();
        final Context pcontext=context;
        //如果已注册listener 则先反注册
        ACCSManager.unbindService(context, SERVICE_ID);
        ACCSManager.unRegisterDataListener(context, SERVICE_ID);
        ACCSManager.registerDataListener(context, SERVICE_ID, new AccsAbstractDataListener() {

            @Override
            public void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
                // Only code 200 counts as success; only then is the binding uploaded and the
                // WebView callback resolved. Any other code reports an error carrying the code and
                // service id.
                if (errorCode==200) {
                    Log.d(TAG, "onBind success:" + serviceId);
                    showToast(pcontext, "onBind success:" + serviceId);
                    uploadBindingInfo(url,getUtdid());
                    if (wvCallBackContext!=null) {
                        wvCallBackContext.success();
                    }
                } else {
                    Log.e(TAG, "onBind failed:" + serviceId + " errorCode:" + errorCode);
                    if (wvCallBackContext!=null) {
                        wvCallBackContext.error("i="+errorCode+" error:"+serviceId);
                    }
                }
            }

            @Override
            public void onData(String serviceId, String dataId, String userInfo, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
                Log.d(TAG, "onData:" + serviceId);
                showToast(pcontext, "onData:" + serviceId);
                // Every pushed message is toasted and then parsed; parse failures are logged
                // inside handleMessage and not reported to the callback.
                handleMessage(data);
            }

            @Override
            public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
                Log.d(TAG, "onUnbind:" + serviceId);
                if (wvCallBackContext!=null) {
                    // The same callback object is resolved again on unbind, with 200 as success
                    // and any other code as an error.
                    if (errorCode==200) {
                        wvCallBackContext.success();
                    }else {
                        wvCallBackContext.error("i="+errorCode+" error:"+serviceId);
                    }
                }
            }

            @Override
            public void onResponse(String serviceId, String s1, int errorCode, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
                Log.d(TAG, "onResponse:" + serviceId);
            }

            @Override
            public void onSendData(String serviceId, String s1, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
                Log.d(TAG, "onSendData:" + serviceId);
            }
        });

        ACCSManager.bindService(context, SERVICE_ID);
    }



    /**
     * In the background, POSTs webBindingId, utdid, the first app key and a JSON deviceInfo
     * string; the response is only logged. An empty id or utdid skips the request, for example
     * when getUtdid caught an exception and returned "".
     */
    private static void uploadBindingInfo(final String webBindingId,final  String utdid) {
        if (TextUtils.isEmpty(webBindingId) || TextUtils.isEmpty(utdid)) {
            Log.e(TAG, "webBindingId or utdid is empty!!");
            return;
        }


        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                Map<String, String> body = new HashMap<>();
                body.put("webBindingId", webBindingId);
                body.put("utdid", utdid);
                String[] appKey = ACCSManager.getAppkey(mContext);
                // Only the first app key is sent; a null or empty array puts null in the body.
                body.put("appKey", appKey != null && appKey.length > 0 ? appKey[0] : null);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceModel", Build.MODEL);
                    jsonObject.put("osVersion", Build.VERSION.RELEASE);
                    jsonObject.put("APPName", PackageUtil.getAppName(mContext));
                    jsonObject.put("APPVersion", PackageUtil.getVersionName(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    body.put("deviceInfo", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return JarvisHttpUtil.doRequest(getBindingUrl(), "POST", headers, body);
            }

            @Override
            protected void onPostExecute(String content) {
                Log.d(TAG, "result content: " + content);
            }
        }.execute();
    }


    private static String getBindingUrl() {
        // DAILY and PRE map to their own URLs; any other environment uses the online one.
        switch (JarvisContext.getCurrentEnv()) {
            case DAILY:
                return DAILY_BINDING_URL;
            case PRE:
                return PRE_BINDING_URL;
            default:
                return ONLINE_BINDING_URL;
        }
    }

    private static String getDebugUrl() {
        // Same environment mapping as getBindingUrl, applied to the debug-log endpoints.
        switch (JarvisContext.getCurrentEnv()) {
            case DAILY:
                return DAILY_DEBUG_URL;
            case PRE:
                return PRE_DEBUG_URL;
            default:
                return ONLINE_DEBUG_URL;
        }
    }

    /**
     * Returns "" when the lookup throws, which makes uploadBindingInfo skip the upload.
     */
    private static String getUtdid() {
        String utdid = "";
        try {
            utdid = UTDevice.getUtdid(JarvisEngine.getInstance().getContext());
        } catch (Exception e) {

        }
        return utdid;
    }
}
