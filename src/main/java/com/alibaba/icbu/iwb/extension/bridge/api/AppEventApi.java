/*
 * Lets bridge pages that share a plugin id exchange named events through LocalBroadcastManager, on
 * an action built from that id. addListener keeps callbacks per event name, registers one receiver
 * lazily and broadcasts a notify intent so that pending sticky events for that name fire again.
 * fireEvent broadcasts the payload. A sticky fire keeps its callback in stickyEvent until a
 * receiver with listeners delivers it; that receiver then broadcasts a remove intent so every
 * instance completes and drops the pending entry. removeListener unregisters the receiver once no
 * listeners remain, and onDestroy always does.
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

/**
 * <pre>
 * 通过LocalBroadcasetManager注册全局接收器, 过滤器为PluginID
 * addListener:  LocalBroadcasetManager注册broadCastCallbackContextMap
 * fireEvent: 发送PluginID广播, broadCastCallbackContextMap命中后callback
 * </pre>
 */
public class AppEventApi extends ApiPlugin {

    private final String mTAG = "AppEventApi";

    public final static String CLASS_NAME = "QAPAppEventCenter";

    public static final String BROADCAST_ACTION_PREFIX = "com.taobao.daldafen.qap.broadcast.action_app_";
    public static final String BROADCAST_ACTION_KEY = "com.taobao.daldafen.qap.broadcast.key";
    public static final String BROADCAST_ACTION_VALUE = "com.taobao.daldafen.qap.broadcast.value";
    public static final String BROADCAST_ACTION_TYPE = "com.taobao.daldafen.qap.broadcast.type";

    public static final String EVENT_KEY = "event";
    public static final String EVENT_DATA = "info";

    /**
     * The int extra under BROADCAST_ACTION_TYPE picks the receiver branch. A missing extra reads
     * as 0 and is handled as a fire, while TYPE_NOTIFY and any value other than 0 or 2 go to the
     * last branch, which re-fires sticky events.
     */
    public static final int TYPE_FIRE = 0;
    public static final int TYPE_NOTIFY = 1;
    public static final int TYPE_REMOVE = 2;

    public static final String RESULT_EVENT = "onResultEvent";

    /**
     * Maps an event name to the callbacks registered for it, in registration order; a callback
     * added twice is notified twice. When this map is empty, removeListener unregisters the
     * receiver.
     */
    private Map<String, List<CallbackContext>> broadCastCallbackContextMap = new HashMap<>();

    /**
     * Holds pending sticky fires: the serialized payload maps to the fireEvent callback. That
     * callback gets success only when a receiver with a listener for the event handles the fire,
     * or when a remove intent for the same payload arrives.
     */
    private Map<String, CallbackContext> stickyEvent = new HashMap<>();

    /**
     * Null whenever no receiver is registered. addListener and a sticky fireEvent create and
     * register it; removeListener and onDestroy unregister it and reset it to null.
     */
    protected ContainerBroadcastReceiver containerBroadcastReceiver = null;

    /**
     * Runs for every intent on this plugin's action, whether this instance or another one with the
     * same plugin id sent it, and dispatches by the type extra. Any exception is logged rather
     * than thrown.
     */
    protected class ContainerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Ignores intents of any other action, since the expected action is rebuilt from
                // the current plugin id.
                if (!TextUtils.equals(genBroadcastAction(), intent.getAction())) {
                    return;
                }
                int type = intent.getExtras().getInt(BROADCAST_ACTION_TYPE);

                if (type == TYPE_FIRE) {
                    String event = intent.getExtras().getString(BROADCAST_ACTION_KEY);
                    // Returns only when the event name is empty and there are no listeners at all.
                    // A null name with listeners present still does the map lookup, which a
                    // HashMap permits.
                    if (TextUtils.isEmpty(event) && broadCastCallbackContextMap.isEmpty()) {
                        return;
                    }
                    List<CallbackContext> pageBusCallBackList = broadCastCallbackContextMap.get(event);

                    // Only an instance with listeners for this event consumes the fire. Instances
                    // without them keep their sticky entry until a remove intent arrives.
                    if (pageBusCallBackList != null) {
                        JSONObject value = JSONObject.parseObject(intent.getStringExtra(BROADCAST_ACTION_VALUE));

                        // 删除sticky保留字段
                        value.remove(BROADCAST_ACTION_KEY);
                        // With these fields stripped, the JSON string takes the key form that
                        // stickyEvent uses, so the local pending entry, if any, can be taken out.
                        value.remove(BROADCAST_ACTION_TYPE);

                        CallbackContext stickyCallbackContext = stickyEvent.remove(value.toJSONString());

                        // tell other receivers to drop the sticky event
                        try {
                            // The remove intent carries the payload serialized before scope and
                            // name are added below, so other instances look up the same key. This
                            // receiver also gets the intent, but its own entry is already gone, so
                            // the local sticky callback succeeds only once.
                            Intent notifyIntent = new Intent(genBroadcastAction());
                            notifyIntent.putExtra(BROADCAST_ACTION_TYPE, TYPE_REMOVE);
                            notifyIntent.putExtra(BROADCAST_ACTION_VALUE, value.toJSONString());
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(notifyIntent);
                        } catch (Exception e) {
                        }

                        // notify listeners
                        for (CallbackContext callbackContext : pageBusCallBackList) {
                            // The same value object is reused for every listener, with scope and
                            // name written into it before each notify, so all listeners get
                            // identical data.
                            BridgeResult bridgeResult = new BridgeResult();
                            value.put("scope", "app");
                            value.put("name", event);
                            bridgeResult.setData(value);
                            callbackContext.notify(bridgeResult);
                        }

                        // The sticky fire made in this instance succeeds only after the listeners
                        // have been notified.
                        if (stickyCallbackContext != null) {
                            stickyCallbackContext.success(new BridgeResult());
                        }
                    }
                } else if (type == TYPE_REMOVE) {
                    // Uses the same stripping and key lookup as the fire branch, completing a
                    // sticky fire that another instance delivered; if the entry is already gone,
                    // nothing happens.
                    JSONObject value = JSONObject.parseObject(intent.getStringExtra(BROADCAST_ACTION_VALUE));
                    // 删除sticky保留字段
                    value.remove(BROADCAST_ACTION_KEY);
                    value.remove(BROADCAST_ACTION_TYPE);
                    CallbackContext stickyCallbackContext = stickyEvent.remove(value.toJSONString());
                    if (stickyCallbackContext != null) {
                        stickyCallbackContext.success(new BridgeResult());
                    }
                } else {
                    // Handles the notify intent: the event extra is the name addListener just
                    // registered. Each pending sticky payload whose event field matches goes back
                    // to fireEvent with its original callback. Because the payload still has
                    // sticky set, fireEvent broadcasts it again and keeps it pending.
                    String event = intent.getExtras().getString(EVENT_KEY);
                    for (Map.Entry<String, CallbackContext> entry : stickyEvent.entrySet()) {
                        if (TextUtils.equals(event, JSONObject.parseObject(entry.getKey()).getString(EVENT_KEY))) {
                            fireEvent(entry.getKey(), entry.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                IWBLogUtils.e(mPageContext.getPluginId(), "onReceive broadcast encountered exception:", e);
            }
        }
    }

    /**
     * Expects JSON with an event field. Any failure, including unparseable data, is reported as
     * QAP_FAILURE with the exception message. The callback is kept alive and answered with an
     * empty success, and the receiver later passes the same context to notify whenever that event
     * fires.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void addListener(String data, CallbackContext callbackContext) {
        try {
            JSONObject dataJSON = JSONObject.parseObject(data);
            String event = dataJSON.getString(EVENT_KEY);
            // 注册BroadcastReceiver
            if (containerBroadcastReceiver == null) {
                // Registration happens only on a path entered while the field was null; the inner
                // check reuses a receiver object if one already exists.
                synchronized (this) {
                    if (containerBroadcastReceiver == null) {
                        containerBroadcastReceiver = new ContainerBroadcastReceiver();
                    }
                    LocalBroadcastManager.getInstance(mContext).registerReceiver(containerBroadcastReceiver, new IntentFilter(genBroadcastAction()));
                }
            }
            List<CallbackContext> list = broadCastCallbackContextMap.get(event);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(callbackContext);
            broadCastCallbackContextMap.put(event, list);
            // notify
            try {
                // Asks every instance on this action to re-fire its pending sticky events for this
                // name, so a listener added after a sticky fire still receives it. A failure to
                // send is ignored.
                Intent intent = new Intent(genBroadcastAction());
                intent.putExtra(BROADCAST_ACTION_TYPE, TYPE_NOTIFY);
                intent.putExtra(EVENT_KEY, event);
                intent.putExtra(BROADCAST_ACTION_VALUE, dataJSON.toJSONString());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            } catch (Exception e) {
            }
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
     * Empty data drops every listener; otherwise every callback of the named event is dropped, not
     * just the given one. Once no listeners remain the receiver is unregistered, and the caller
     * gets an empty success.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void removeListener(String data, CallbackContext callbackContext) {
        if (TextUtils.isEmpty(data)) {
            broadCastCallbackContextMap.clear();
        } else {
            JSONObject dataJSON = JSONObject.parseObject(data);
            String event = dataJSON.getString(EVENT_KEY);
            broadCastCallbackContextMap.remove(event);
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
     * Expects JSON with an event field and an optional boolean sticky. A non-sticky fire is
     * answered right after the broadcast, failing only if building or sending the intent threw. A
     * sticky fire gets no reply here and is completed later by a receiver.
     */
    @IWBPluginAnno(runOnUIThread = true)
    public void fireEvent(String data, CallbackContext callbackContext) {
        BridgeResult bridgeResult = new BridgeResult();
        // The limit counts UTF-16 chars: a 1,048,576-char string is rejected with
        // QAP_INVALID_PARAM, while 1,048,575 chars pass.
        if (data.length() >= 1024 * 1024) {
            bridgeResult.setErrorCode("QAP_INVALID_PARAM");
            bridgeResult.setErrorMsg("param is larger than 1 MB");
            callbackContext.fail(bridgeResult);
            return;
        }

        JSONObject dataJSON = JSONObject.parseObject(data);
        String event = dataJSON.getString(EVENT_KEY);
        boolean sticky = dataJSON.getBooleanValue("sticky");
        if (sticky) {
            // Keyed by the re-serialized JSON string, as the receiver looks it up.
            stickyEvent.put(dataJSON.toJSONString(), callbackContext);
            // The receiver is needed even without listeners, so that notify and remove intents can
            // reach and complete this pending fire.
            if (containerBroadcastReceiver == null) {
                synchronized (this) {
                    if (containerBroadcastReceiver == null) {
                        containerBroadcastReceiver = new ContainerBroadcastReceiver();
                    }
                    LocalBroadcastManager.getInstance(mContext).registerReceiver(containerBroadcastReceiver, new IntentFilter(genBroadcastAction()));
                }
            }
        }

        // broadcast
        try {
            // The event name and type go in extras and the payload goes in as its JSON string,
            // which the receiver parses back.
            Intent intent = new Intent(genBroadcastAction());
            intent.putExtra(BROADCAST_ACTION_KEY, event);
            intent.putExtra(BROADCAST_ACTION_TYPE, TYPE_FIRE);
            intent.putExtra(BROADCAST_ACTION_VALUE, dataJSON.toJSONString());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } catch (Exception e) {
            bridgeResult.setErrorCode("QAP_FAILURE");
            bridgeResult.setErrorMsg(e.getMessage());
        }
        // sticky
        if (!dataJSON.getBooleanValue("sticky")) {
            if (bridgeResult.isSuccess()) {
                callbackContext.success(bridgeResult);
            } else {
                callbackContext.fail(bridgeResult);
            }
        }
    }

    /**
     * broadcastType用于处理app级的通知，如插件之间的广播
     */
    protected String genBroadcastAction() {
        // For plugin id p1 this returns the prefix followed by p1, so only instances with the same
        // plugin id share events.
        return BROADCAST_ACTION_PREFIX + mPageContext.getPluginId();
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs first; an unregister failure is logged, not propagated.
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
