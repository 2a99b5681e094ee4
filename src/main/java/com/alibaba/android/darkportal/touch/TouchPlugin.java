/*
 * Lets Flutter save and read string values in the app's cached shared preferences, optionally
 * under a namespace, and fetch touch block data through TouchInterface. Each value is passed
 * through fastjson before it is saved, so the parsed form is stored, or an empty string when
 * parsing fails. The save and read branches answer synchronously. requestTouchRes answers later
 * from its callback, or immediately if setting up the request throws.
 */
package com.alibaba.android.darkportal.touch;

import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.intl.base.TouchInterface;
import com.alibaba.android.intl.base.callback.PopCallBackV1;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class TouchPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    private static final String SAVE_CROWD_INFO_METHOD = "save_crowd_info_method";
    private static final String GAIN_CROWD_INFO_METHOD = "gain_crowd_info_method";

    /**
     * Returns the toString of the parsed value, or an empty string when parsing yields null or
     * throws; every Throwable is swallowed.
     */
    private static String jsonParse(String value) {
        String parseValue = "";
        try {
            Object result = JSON.parse(value);
            if (result != null) {
                parseValue = result.toString();
            }
        } catch (Throwable throwable) {

        }
        return parseValue;
    }

    @Override
    public boolean onMethodCall(@NonNull MethodCall methodCall, @NonNull final MethodChannel.Result result) {
        if (SAVE_CROWD_INFO_METHOD.equals(methodCall.method)) {
            // The value is parsed before the namespace check, so both save paths store the same
            // normalised value.
            final String value = jsonParse(methodCall.<String>argument("value"));
            // An empty or null namespace selects the overload without a namespace. The read branch
            // makes the same choice, so a value is read back from where it was saved.
            if (TextUtils.isEmpty(methodCall.<String>argument("namespace"))) {
                AppCacheSharedPreferences.putCacheString(getContext(), methodCall.<String>argument("key"), value);
            } else {
                AppCacheSharedPreferences.putCacheString(getContext(), methodCall.<String>argument("namespace"),
                                                         methodCall.<String>argument("key"), value);

            }
            // Saving replies with null once the write call returns.
            result.success(null);

        } else if (GAIN_CROWD_INFO_METHOD.equals(methodCall.method)) {

            // Uses the same empty-namespace rule as saving, and replies with whatever the cache
            // returns for the key.
            if (TextUtils.isEmpty(methodCall.<String>argument("namespace"))) {
                result.success(AppCacheSharedPreferences.getCacheString(getContext(), methodCall.<String>argument("key")));
            } else {
                result.success(AppCacheSharedPreferences.getCacheString(getContext(),
                                                                        methodCall.<String>argument("namespace"),
                                                                        methodCall.<String>argument("key")));
            }

        } else if ("requestTouchRes".equals(methodCall.method)) {
            requestTouchRes(methodCall, result);
        } else {
            // Unknown method names are left unanswered and reported as not handled.
            return false;
        }

        return true;
    }

    public TouchPlugin(@NonNull DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * The arguments must be a JSON string with "uri" and "params". The result is answered only by
     * onLoadDataSuccess, onFail or the catch block.
     */
    private void requestTouchRes(MethodCall methodCall, @NonNull final MethodChannel.Result result) {

        try {
            // Non-String arguments throw ClassCastException, and malformed JSON throws from
            // parseObject. Both land in the catch below, which answers null.
            JSONObject jsonObject = JSON.parseObject((String) methodCall.arguments);
            String key = jsonObject.getString("uri");
            String jsonString = jsonObject.getString("params");
            TouchInterface.getInstance().loadBlockInfo(key, jsonString, new PopCallBackV1() {
                // A failure to show the block may follow its data, which has already answered.
                private boolean answered;

                @Override
                public void onLoadDataSuccess(String data) {
                    // answered is set before replying, so a later onFail cannot answer a second
                    // time.
                    if (result != null) {
                        answered = true;
                        result.success(data);
                    }
                }
                @Override
                public void onSuccess() {

                }

                @Override
                public void close() {

                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    // A failure before any data arrives is reported to Flutter as a successful
                    // null, not as an error.
                    if (result != null && !answered) {
                        result.success(null);
                    }
                }
            });

        } catch (Exception e) {
            // Errors are logged and answered with null, so the Dart-side call still completes.
            e.printStackTrace();
            if (result != null) {
                result.success(null);
            }
        }
    }
}
