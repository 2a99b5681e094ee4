/*
 * Routes calls between native code and a JavaScript app runtime through one process-wide manager.
 * Calls into JavaScript go through an IWMLBridge chosen at construction: one fetched reflectively
 * from a debug proxy in remote debug mode, or a DefaultWMLBridge otherwise, with Map arguments
 * serialized to JSON strings. Calls coming back from JavaScript go to a JsCallNativeBridge, either
 * queued on a dedicated WMLThread or run on the caller's thread. The static flags must be set
 * before the first getInstance, because the constructor reads them once.
 */
package com.taobao.windmill.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Map;

public class WMLBridgeManager implements Handler.Callback{
    private final static String TAG = "WRuntime-WMLBridgeManager";
    /**
     * volatile so the double-checked getInstance sees a fully built instance.
     */
    private static volatile WMLBridgeManager sInstance;
    public static boolean sRemoteDebugMode;
    public static boolean isWeexSDKInit;

    private static Class clazz_debugProxy;


    private IWMLBridge mBridgeImpl;
    private Object mDebugServerProxy;
    /**
     * Passed unchanged to destroyAppContext; stays 0 until setAutoGC is called.
     */
    private int mAutoGC;
    private Handler mWMLBridgeHandler;
    private WMLThread mWMLBridgeThread;

    /**
     * If serialization throws, "{}" is sent instead; DisableCircularReferenceDetect writes
     * repeated objects out in full rather than as reference markers.
     */
    private void callJs(String appId, String instanceId, String method, Map<String, Object> param) {
        Log.e(TAG, "call js: " + "[" + appId + "#" + instanceId + "]" + " [" + method + "]" + " with data " + param.toString());

        String argsInStr = "{}";
        try {
            argsInStr = JSON.toJSONString(param, SerializerFeature.DisableCircularReferenceDetect);
        } catch (Exception e) {
        }

        mBridgeImpl.execJsOnApp(appId, instanceId, method, argsInStr, null);
    }

    /**
     * The bridge is picked before the handler thread exists, and WMLThread starts itself in its
     * constructor, so the handler is ready when this returns.
     */
    private WMLBridgeManager() {
        initWMLBridge(sRemoteDebugMode, isWeexSDKInit);
        // init handler
        mWMLBridgeThread = new WMLThread("WMLBridgeThread");
        mWMLBridgeHandler = mWMLBridgeThread.getHandler();
    }

    public static WMLBridgeManager getInstance() {
        if (sInstance == null) {
            synchronized (WMLBridgeManager.class) {
                if (sInstance == null) {
                    sInstance = new WMLBridgeManager();
                }
            }
        }

        return sInstance;
    }

    public void connectDebugServer(Context context) {
    }

    /**
     * Any failure in the reflective path is swallowed and mBridgeImpl keeps its previous value. In
     * the default path an existing bridge, including one given to setWMLBridge, is reused rather
     * than replaced.
     */
    private void initWMLBridge(boolean useWebSocket, boolean isWeexInit) {
        if (useWebSocket) {
            try {
                if (clazz_debugProxy == null) {
                    clazz_debugProxy = Class.forName("com.taobao.weex.devtools.debug.DebugServerProxy");
                }

                if (clazz_debugProxy != null) {
                    Method method = clazz_debugProxy.getMethod("getWMLBridge");
                    if (method != null) {
                        mBridgeImpl = (IWMLBridge) method.invoke(mDebugServerProxy);
                    }
                }
            } catch (Throwable e) {
            }
        } else {
            if (mBridgeImpl == null) {
                mBridgeImpl = new DefaultWMLBridge(isWeexInit);
            }
        }
    }

    /**
     * Unlike most methods here, this one and isBridgeInit tolerate a missing bridge and report
     * false.
     */
    public boolean canRunCurrentApp(String appId) {
        if (mBridgeImpl != null) {

            return mBridgeImpl.canRunCurrentApp(appId);
        }

        return false;
    }

    public void createContext(String appId, String appType, Map<String, Object> params, ExecuteCallback executeCallback) {

        mBridgeImpl.createAppContext(appId, appType, params, executeCallback);
    }

    public void destroyAppContext(String appId) {
        long startTime = System.currentTimeMillis();
        mBridgeImpl.destroyAppContext(appId, null, mAutoGC);
        long endTime = System.currentTimeMillis();
        Log.e(TAG, "destroyAppContextByInternal time:" + (endTime - startTime));
    }

    /**
     * Returns at once; the message reaches the JsCallNativeBridge later on the bridge thread, and
     * is dropped if none is set by then.
     */
    public void dispatchMessage(final String appId, final String instanceId, final String message, final String callBackId) {
        mWMLBridgeHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mJsCallNativeBridge != null) {
                    mJsCallNativeBridge.dispatchMessage(appId, instanceId, message, callBackId);
                    new StringBuilder().append("dispatchMessage: ").append("[").append(appId).append("#").append(instanceId).append("] params: ").append(message).append(", callback: ").append(callBackId);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. A Map result is wrapped as {"action":"CALLBACK","result":...}
     * and returned as UTF-8 JSON bytes; any other result, including null, yields null.
     */
    public byte[] dispatchMessageSync(final String appId, final String instanceId, final String message) {
        if (mJsCallNativeBridge == null) {
            return null;
        }
        Object result = mJsCallNativeBridge.dispatchMessage(appId, instanceId, message, null);
        if (result instanceof Map) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "CALLBACK");
            jsonObject.put("result", result);

            return jsonObject.toJSONString().getBytes(Charset.forName("UTF-8"));
        }

        return null;
    }

    /**
     * The response bytes are decoded with the platform default charset; any exception is printed
     * and null is returned.
     */
    public String execJsOnAppWithResult(String appId, String instanceId, Map<String, Object> args) {
        final String[] result = {null};
        try {
            byte[] resp = mBridgeImpl.execJsOnAppWithResult(appId, instanceId, args, null);
            if (resp != null) {
                result[0] = new String(resp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result[0];
    }

    public void injectWindmillWorkerJs(long runtimeId, String appId, String jsScript, String jsFileName, ExecuteCallback executeCallback) {
        Log.e(TAG, "injectWindmillWorkerJs in");
        mBridgeImpl.injectAppFramework(runtimeId, appId, jsScript, jsFileName, executeCallback);
    }

    public void initAppFramework(String appId, String jsScript, String jsFileName, Map<String, Object> data, ExecuteCallback executeCallback) {
        mBridgeImpl.initAppFramework(appId, jsScript, jsFileName, data, executeCallback);
    }

    public boolean isBridgeInit() {
        if (mBridgeImpl != null) {

            return mBridgeImpl.isBridgeInit();
        }

        return false;
    }

    /**
     * Like callJs, but serializes any object and always targets the "onmessage" method.
     */
    public void onMessage(String appId, String instanceId, Object message) {
        String argsInStr = "{}";
        try {
            argsInStr = JSON.toJSONString(message, SerializerFeature.DisableCircularReferenceDetect);
        } catch (Exception e) {
        }
        Log.e(TAG, "WMLBridgeManager onMessage we get : " + argsInStr);
        mBridgeImpl.execJsOnApp(appId, instanceId, "onmessage", argsInStr, null);
    }

    /**
     * Queued on the same handler as dispatchMessage, so work posted from one thread runs in the
     * order it was posted.
     */
    public void postMessage(final String appId, final String data) {
        mWMLBridgeHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mJsCallNativeBridge != null) {
                    mJsCallNativeBridge.postMessage(appId, data);
                    new StringBuilder().append("postMessage: ").append("[").append(appId).append("] data: ").append(data);
                }
            }
        });
    }

    public void receiveMessage(String appId, String instanceId, Map<String, Object> message) {
        Log.e(TAG, "WMLBridgeManager receiveMessage in " + message.toString());
        callJs(appId, instanceId, "__receive_message__", message);
    }

    /**
     * Updates the static flag so any later construction agrees, then reselects the bridge; passing
     * false keeps the current bridge, since the default path only builds one when none exists.
     */
    public void restart(boolean remoteDebugMode, Context context) {
        sRemoteDebugMode = remoteDebugMode;
        initWMLBridge(remoteDebugMode, isWeexSDKInit);
    }

    public void setAutoGC(int autoGC) {
        mAutoGC = autoGC;
    }

    private JsCallNativeBridge mJsCallNativeBridge;

    /**
     * Receiving side for dispatchMessage, dispatchMessageSync and postMessage; until it is set,
     * those calls do nothing or return null.
     */
    public void setJsCallNativeBridge(JsCallNativeBridge jsCallNativeBridge) {
        mJsCallNativeBridge = jsCallNativeBridge;
    }

    public void setWMLBridge(IWMLBridge WMLBridge) {
        mBridgeImpl = WMLBridge;
    }

    /**
     * Returning false leaves every message unhandled by this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
