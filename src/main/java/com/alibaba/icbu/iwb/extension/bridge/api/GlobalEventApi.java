/*
 * Lets any bridge page in the process exchange named events through LocalBroadcastManager on one
 * fixed action, regardless of plugin id. addListener keeps callbacks per event name and registers
 * a single receiver lazily, fireEvent broadcasts the event name and JSON payload, and the receiver
 * notifies each callback stored for that name. There are no sticky events and no intent types.
 * removeListener unregisters the receiver once no listeners remain, and onDestroy always does.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalEventApi extends ApiPlugin {

    private final String mTAG = "GlobalEventApi";

    public final static String CLASS_NAME = "QAPGlobalEventCenter";

    public static final String BROADCAST_ACTION_PREFIX = "com.taobao.daldafen.qap.broadcast.action_global";

    public static final String BROADCAST_ACTION_KEY = "com.taobao.daldafen.qap.broadcast.key";
    public static final String BROADCAST_ACTION_VALUE = "com.taobao.daldafen.qap.broadcast.value";

    public static final String EVENT_KEY = "event";
    public static final String EVENT_DATA = "info";

    public static final String RESULT_EVENT = "onResultEvent";

    /**
     * Maps an event name to its callbacks in registration order; a callback added twice is
     * notified twice. An empty map makes removeListener unregister the receiver.
     */
    private Map<String, List<CallbackContext>> broadCastCallbackContextMap = new HashMap<>();

    /**
     * Null whenever no receiver is registered.
     */
    protected ContainerBroadcastReceiver containerBroadcastReceiver = null;

    /**
     * Each instance's receiver gets every global fire, including its own, but notifies only the
     * callbacks this instance registered for that name. Exceptions are logged.
     */
    protected class ContainerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!TextUtils.equals(BROADCAST_ACTION_PREFIX, intent.getAction())) {
                    return;
                }
                String event = intent.getExtras().getString(BROADCAST_ACTION_KEY);
                // Returns only when the name is empty and no listener exists at all.
                if (TextUtils.isEmpty(event) && broadCastCallbackContextMap.isEmpty()) {
                    return;
                }
                List<CallbackContext> pageBusCallBackList = broadCastCallbackContextMap.get(event);
                if (pageBusCallBackList != null) {
                    // One parsed object is shared by all callbacks; scope is set to global and
                    // name to the event before each notify.
                    JSONObject value = JSONObject.parseObject(intent.getStringExtra(BROADCAST_ACTION_VALUE));
                    for (CallbackContext callbackContext : pageBusCallBackList) {
                        BridgeResult bridgeResult = new BridgeResult();
                        value.put("scope", "global");
                        value.put("name", event);
                        bridgeResult.setData(value);
                        callbackContext.notify(bridgeResult);
                    }
                }
            } catch (Exception e) {
                IWBLogUtils.e(mPageContext.getPluginId(), "onReceive broadcast encountered exception:", e);
            }
        }
    }

    /**
     * Expects JSON with an event field; a parse or registration error fails with QAP_FAILURE. The
     * callback is kept alive and answered with an empty success, and it is later notified on every
     * fire of that name.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void addListener(String data, CallbackContext callbackContext) {
        try {
            JSONObject dataJSON = JSONObject.parseObject(data);
            String event = dataJSON.getString(EVENT_KEY);
            // register BroadcastReceiver
            if (containerBroadcastReceiver == null) {
                synchronized (this) {
                    if (containerBroadcastReceiver == null) {
                        containerBroadcastReceiver = new ContainerBroadcastReceiver();
                    }
                    // The filter is the fixed action itself, so every instance registers for the
                    // same intents.
                    LocalBroadcastManager.getInstance(mContext).registerReceiver(containerBroadcastReceiver,
                            new IntentFilter(BROADCAST_ACTION_PREFIX));
                }
            }
            List<CallbackContext> list = broadCastCallbackContextMap.get(event);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(callbackContext);
            broadCastCallbackContextMap.put(event, list);
            callbackContext.setKeepAlive(true);
            callbackContext.success(new BridgeResult());
        } catch (Exception e) {
            BridgeResult bridgeResult = new BridgeResult();
            bridgeResult.setErrorCode("QAP_FAILURE");
            bridgeResult.setErrorMsg(e.getMessage());
            callbackContext.fail(bridgeResult);
        }
    }


    /**
     * Empty data drops all listeners; otherwise every callback for the named event is removed.
     * Unparseable data fails with QAP_FAILURE and returns before the unregister step; every other
     * path ends with an empty success.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void removeListener(String data, CallbackContext callbackContext) {
        if (TextUtils.isEmpty(data)) {
            broadCastCallbackContextMap.clear();
        } else {
            try {
                JSONObject dataJSON = JSONObject.parseObject(data);
                String event = dataJSON.getString(EVENT_KEY);
                broadCastCallbackContextMap.remove(event);
            } catch (Exception e) {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode("QAP_FAILURE");
                bridgeResult.setErrorMsg(e.getMessage());
                callbackContext.fail(bridgeResult);
                return;
            }
        }
        if (broadCastCallbackContextMap.isEmpty()) {
            if (containerBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(containerBroadcastReceiver);
                containerBroadcastReceiver = null;
            }
        }
        callbackContext.success(new BridgeResult());
    }

    /**
     * Payloads of 1,048,576 chars or more are rejected with QAP_INVALID_PARAM, and null data skips
     * that check. The reply is sent right after the broadcast without waiting for any listener,
     * and it fails only if parsing or sending threw.
     */
    public void fireEvent(String data, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        if (data != null && data.length() >= 1024 * 1024) {
            bridgeResult.setErrorCode("QAP_INVALID_PARAM");
            bridgeResult.setErrorMsg("参数超过1M");
            callbackContext.fail(bridgeResult);
            return;
        }
        try {
            JSONObject dataJSON = JSONObject.parseObject(data);
            String event = dataJSON.getString(EVENT_KEY);
            Intent intent = new Intent(BROADCAST_ACTION_PREFIX);
            intent.putExtra(BROADCAST_ACTION_KEY, event);
            intent.putExtra(BROADCAST_ACTION_VALUE, dataJSON.toJSONString());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } catch (Exception e) {
            bridgeResult.setErrorCode("QAP_FAILURE");
            bridgeResult.setErrorMsg(e.getMessage());
        }
        if (bridgeResult.isSuccess()) {
            callbackContext.success(bridgeResult);
        } else {
            callbackContext.fail(bridgeResult);
        }
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs first; an unregister failure is only logged.
        super.onDestroy();
        try {
            if (containerBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(containerBroadcastReceiver);
                containerBroadcastReceiver = null;
            }
        } catch (Exception e) {
            IWBLogUtils.e(mPageContext.getPluginId(), "Unregister receiver failed:", e);
        }
    }
}
