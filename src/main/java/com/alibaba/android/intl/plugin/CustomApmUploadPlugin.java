/*
 * Flutter plugin that handles the "apm_uploader" method channel. It answers "reportPageScroll",
 * "reportPageTime" and "sendFlutterError" by reading their named arguments and replying with "Y".
 * Any other method gets notImplemented. The handler is set when the plugin attaches to an engine
 * and cleared on detach, and the application context is kept from the attach binding.
 */
package com.alibaba.android.intl.plugin;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class CustomApmUploadPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel mMethodChannel;
    private PluginRegistry.Registrar mRegistrar;
    private Context mContext;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        mMethodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "apm_uploader");
        mMethodChannel.setMethodCallHandler(this);
        mContext = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Guards against a detach with no earlier attach, when the channel was never created.
        if (null != mMethodChannel) {
            mMethodChannel.setMethodCallHandler(null);
        }
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if ("reportPageScroll".equals(methodCall.method)){
            // The unchecked cast assumes the arguments are a map. Each (int) or (boolean) cast
            // unboxes, so a missing key throws NullPointerException and a value of another type
            // throws ClassCastException before any reply is sent.
            Map<String, Object> argMap = (Map<String, Object>) methodCall.arguments;
            String pageName = (String)argMap.get("pageName");
            String fps = (String)argMap.get("fps");
            int slowTime = (int)argMap.get("slowTime");
            int scrollTime = (int)argMap.get("scrollTime");
            // 读取的参数暂未上报
            result.success("Y");

        } else if ("reportPageTime".equals(methodCall.method)) {
            Map<String, Object> argMap = (Map<String, Object>) methodCall.arguments;
            String pageName = (String)argMap.get("pageName");
            int pageCount = (int)argMap.get("pageCount");
            boolean isFirstPage = (boolean)argMap.get("isFirstPage");
            int pageInteractiveTime = (int)argMap.get("interactionTime");
            int pageFirstFrameTime = (int)argMap.get("firstFrameTime");
            // 读取的参数暂未上报
            result.success("Y");
        } else if (methodCall.method.equals("sendFlutterError")) {
            Map<String, Object> argMap = (Map<String, Object>) methodCall.arguments;
            String stack = (String)argMap.get("stack");
            String pageUrl = (String)argMap.get("pageUrl");
            String error = (String)argMap.get("error");
            String type = (String)argMap.get("type");
            // 读取的参数暂未上报
            result.success("Y");
        } else {
            result.notImplemented();
        }
    }

}
