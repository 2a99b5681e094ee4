/*
 * Answers the Flutter method fetchSurveyInfo with the satisfaction-popup response built for the
 * requested type, and returns false for every other method name.
 */
package com.alibaba.android.darkportal.survey;

import android.alibaba.support.util.SatisfactionPopupWindow;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.android.darkportal.DarkPortalPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class DpSurveyPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    private static final String TAG = "DpEventBusPlugin";

    private void fetchSurveyInfo(MethodCall methodCall, MethodChannel.Result result) {
        Object arguments = methodCall.arguments;
        if (arguments instanceof Map) {
            // type must be an Integer or absent; any other value type throws ClassCastException
            // here, and nothing catches it.
            Integer action = (Integer) ((Map) arguments).get("type");
            result.success(SatisfactionPopupWindow.buildFlutterResponse(action));
        } else {
            // Non-map arguments, including null, get error code 101 instead of reaching the
            // builder.
            result.error("101", "arguments is not map", null);
        }
    }

    @Override
    public boolean onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        String method = methodCall.method;
        // Any other method name returns false, and this plugin leaves its result unanswered.
        if (method.equals("fetchSurveyInfo")) {
            fetchSurveyInfo(methodCall, result);
            return true;
        }
        return false;
    }

    public DpSurveyPlugin(DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
