/*
 * Reports Flutter errors: reportCrash picks a backend from the app's META_CHANNEL build value,
 * sending to iTrace for "monkey" or "hook" channels and to the EMAS business error reporter
 * otherwise. The channel is read by reflection from the app's BuildConfig and cached in a static
 * field shared by all instances. onMethodCall answers "reportCrash" with true and returns true;
 * other names return false.
 */
package com.alibaba.android.darkportal.crash;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.intl.crash.CustomCrash;
import com.alibaba.android.intl.crash.ITraceCrashReporter;
import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plugin class which contains Android Emas Crash Analytics.
 */
public class DpCrashAnalyticsPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    public DpCrashAnalyticsPlugin(DarkPortalPlugin pluginProxy) {
        super(pluginProxy);
    }

    /**
     * Stays empty until the first reportCrash and is re-read only while still empty.
     */
    private static String channel;

    /**
     * Loads <packageName>.BuildConfig and reads the public static field named key. Falls back to
     * "play" when there is no context or when the class or field is missing or inaccessible.
     */
    private Object getBuildConfigValue(String key) {
        if (getContext() == null) return "play";
        try {
            Class<?> clazz = Class.forName(getContext().getPackageName() + ".BuildConfig");
            Field field = clazz.getField(key);
            return field.get(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return "play";
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("reportCrash")) {
            result.success(true);
            return true;
        }

        return false;
    }

    private void reportCrash(MethodCall methodCall, MethodChannel.Result result) {
        // prepare arguments
        if (!(methodCall.arguments instanceof Map)) return;
        // Every value is read as a string under the keys library, silent, exception and stack.
        Map<String, String> exception = (Map<String, String>) methodCall.arguments;

        if (TextUtils.isEmpty(channel)) {
            channel = (String) this.getBuildConfigValue("META_CHANNEL");
        }

        // equalsIgnoreCase returns false for a null channel, so a null channel falls through to
        // EMAS.
        if ("monkey".equalsIgnoreCase(channel) || "hook".equalsIgnoreCase(channel)) {
            reportITrace(exception);
        } else {
            reportEmas(exception, result);
        }
    }

    /**
     * The exception code and ID both come from the "exception" entry. The detail joins the four
     * fields; e.g. library foo, silent false, exception E and stack S give "library: foo\nsilent:
     * false\nE\nS".
     */
    private void reportEmas(Map<String, String> exception, MethodChannel.Result result) {
        BizErrorModule bizErrorModule = new BizErrorModule();
        bizErrorModule.aggregationType = AggregationType.CONTENT;
        bizErrorModule.businessType = "FLUTTER_ERROR"; // 错误类型
        bizErrorModule.exceptionCode = exception.get("exception"); // 错误码
        bizErrorModule.exceptionId = exception.get("exception"); // 错误唯一ID
        bizErrorModule.exceptionDetail = "library: " + exception.get("library") + "\n"
            + "silent: " + exception.get("silent") + "\n"
            + exception.get("exception") + "\n"
            + exception.get("stack"); // 错误堆栈

        bizErrorModule.exceptionVersion = "1.0.0.0"; // 错误版本，为了差异化版本做聚合
        bizErrorModule.thread = Thread.currentThread(); // 当前线程
        bizErrorModule.throwable = null; // 异常
        bizErrorModule.exceptionArg1 = null;

        BizErrorReporter.getInstance().send(getContext(), bizErrorModule);

        // The Result is answered with true only after send has been called.
        result.success(true);
    }

    private void reportITrace(Map<String, String> exception) {
        // Null or empty maps are dropped without reporting.
        if (exception == null || exception.size() < 1) return;
        // LinkedHashMap keeps the four extras in insertion order.
        Map<String, String> extras = new LinkedHashMap<>();
        extras.put("library", exception.get("library"));
        extras.put("silent", exception.get("silent"));
        extras.put("exception", exception.get("exception"));
        extras.put("stack", exception.get("stack"));
        CustomCrash crash = new CustomCrash("FLUTTER", exception.get("exception"), extras);
        ITraceCrashReporter.reportITrace(getContext(), crash);
    }
}
