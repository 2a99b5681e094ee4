/*
 * Bridges a power-message subscription library to Dart over the "powerMsg" method channel. Dart
 * calls subscribeTopic or unsubscribeTopic with a topic and an optional appkey. The registration
 * listener answers the pending Result on the main looper with a JSON result flag. Each
 * subscription gets a PowerMsgDispatcher bound to this plugin, and the messages it delivers are
 * forwarded to Dart by invokeMethod, with the method name chosen from the message name.
 */
package com.alibaba.android.darkportal.live;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.android.powermsgbridge.IcbuMsgWrapper;
import com.alibaba.android.powermsgbridge.PowerMsgInitializer;
import com.alibaba.intl.android.network.util.JsonMapper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class PowerMsgPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private MethodChannel mMethodChannel;

    private Handler mHandler;

    public PowerMsgPlugin() {
        // Main-looper handler, so Results answered from the library's listener callbacks are
        // completed on the platform thread, as Flutter channels require.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAttachedToEngine(@androidx.annotation.NonNull FlutterPluginBinding flutterPluginBinding) {
        this.mMethodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "powerMsg");
        mMethodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@androidx.annotation.NonNull FlutterPluginBinding flutterPluginBinding) {
        if (this.mMethodChannel != null) {
            this.mMethodChannel.setMethodCallHandler(null);
        }

    }

    @Override
    public void onMethodCall(@androidx.annotation.NonNull MethodCall call, @androidx.annotation.NonNull final MethodChannel.Result result) {

        if ("subscribeTopic".equals(call.method)) {
            Map arguments = (Map) call.arguments;
            // The topic is read as given. When no appkey is supplied it falls back to the literal
            // "50002". A new dispatcher is created on every subscribe, and it routes messages for
            // the topic back into this plugin.
            PowerMsgInitializer.registerDispatcher((String) arguments.get("topic"), arguments.get("appkey") != null ? (String) arguments.get("appkey") : "50002", new PowerMsgDispatcher(this), new PowerMsgInitializer.OnRegisterListener() {
                @Override
                public void onRegister(int errCode, String errMessage) {
                    final Map res = new HashMap();
                    // errCode 1000 maps to result 1 and any other code to 0. Dart receives a JSON
                    // string such as {"result":1}, not a map.
                    if (errCode == 1000) {
                        res.put("result", 1);
                    } else {
                        res.put("result", 0);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                result.success(JsonMapper.getJsonString(res));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else if ("unsubscribeTopic".equals(call.method)) {
            Map arguments = (Map) call.arguments;
            // Mirrors subscribe: same argument reading, same appkey fallback, same 1/0 JSON reply
            // posted to the main thread.
            PowerMsgInitializer.unRegister((String) arguments.get("topic"), arguments.get("appkey") != null ? (String) arguments.get("appkey") : "50002", new PowerMsgInitializer.OnUnRegisterListener() {
                @Override
                public void onUnRegister(int errCode) {
                    final Map res = new HashMap();
                    if (errCode == 1000) {
                        res.put("result", 1);
                    } else {
                        res.put("result", 0);
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                result.success(JsonMapper.getJsonString(res));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            // Any other method name is answered with error code "-1".
            result.error("-1", "not support method", null);
        }
    }

    public static void deliverMessage(PowerMsgPlugin plugin, IcbuMsgWrapper msgWrapper) {
        plugin.onWrapperMessage(msgWrapper);
    }

    private void onWrapperMessage(IcbuMsgWrapper msgWrapper) {
        // Messages are routed by name to one of three Dart methods, with the payload passed
        // through unchanged. A message with any other name is dropped silently.
        if ("icbu-live-component-comment".equals(msgWrapper.name)) {

            mMethodChannel.invokeMethod("textMessage", msgWrapper.msg);

        } else if ("icbu-live-component-room-status".equals(msgWrapper.name)) {

            mMethodChannel.invokeMethod("roomStatusMessage", msgWrapper.msg);
            
        } else if ("icbu-live-component-notice".equals(msgWrapper.name)) {

            mMethodChannel.invokeMethod("eventMessage", msgWrapper.msg);
        }
    }
}
