package com.alibaba.android.darkportal.inter;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * A Flutter plugin the native side can call into: it invokes a Dart method on one of its channels
 * (the plugin's default channel when none is named) and hands the outcome to the result.
 */
public interface InvokeMethodHandler {

    void invokeFlutterMethod(String channelName, String methodName, Map<String, Object> arguments,
                             MethodChannel.Result result);
}
