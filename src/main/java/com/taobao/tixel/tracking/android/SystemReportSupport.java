/*
 * Builds a system report from three sources: Build constants, the package manager's feature list
 * and the output of the getprop command. Each is stored as a flat array alternating key and value
 * strings. The report is serialized to JSON and sent under the key "SYSTEM" once per OS build
 * through DeviceReportSupport.
 */
package com.taobao.tixel.tracking.android;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.tracking.model.android.SystemReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemReportSupport {

    /**
     * Matches getprop lines such as "[ro.build.version.sdk]: [29]", capturing the text inside the
     * first and second bracket pairs as key and value. Neither may contain ']'.
     */
    static final Pattern PROPERTY_LINE_PATTERN = Pattern.compile("\\[([^]]*)\\]: *\\[([^]]*)\\]");

    public static SystemReport createSystemReport(Context context) {
        SystemReport report = new SystemReport();
        report.systemBuildProperties = getSystemBuildProperties();
        report.systemAvailableFeatures = getSystemAvailableFeatures(context);
        report.systemProperties = getSystemProperties();
        return report;
    }

    /**
     * FeatureInfo.version exists from API 24; older systems report 0.
     */
    private static int getFeatureVersion(FeatureInfo feature) {
        return (24 <= Build.VERSION.SDK_INT) ? feature.version : 0;
    }

    @NonNull
    private static String[] getSystemAvailableFeatures(Context context) {
        final PackageManager packages = context.getPackageManager();

        final FeatureInfo[] featureList = packages.getSystemAvailableFeatures();

        final ArrayList<String> collection = new ArrayList<>();

        if (null != featureList) {
            for (final FeatureInfo feature : featureList) {
                final String key = feature.name;
                if (null == key) {
                    collection.add("ro.opengles.version");
                    collection.add("" + feature.reqGlEsVersion);
                } else {
                    collection.add(key);
                    collection.add("" + getFeatureVersion(feature));
                }
            }
        }

        return collection.toArray(new String[0]);
    }

    /**
     * BASE_OS and SECURITY_PATCH exist from API 23 (M). Below it an empty string is added so every
     * key still has a value and the pairs stay aligned.
     */
    private static String[] getSystemBuildProperties() {
        final ArrayList<String> collection = new ArrayList<>();

        collection.add("ro.product.board");
        collection.add(Build.BOARD);

        collection.add("ro.product.name");
        collection.add(Build.PRODUCT);

        collection.add("ro.product.device");
        collection.add(Build.DEVICE);

        collection.add("ro.hardware");
        collection.add(Build.HARDWARE);

        collection.add("ro.build.id");
        collection.add(Build.ID);

        collection.add("ro.build.display.id");
        collection.add(Build.DISPLAY);

        collection.add("ro.bootloader");
        collection.add(Build.BOOTLOADER);

        collection.add("ro.product.manufacturer");
        collection.add(Build.MANUFACTURER);

        collection.add("ro.product.brand");
        collection.add(Build.BRAND);

        collection.add("ro.product.model");
        collection.add(Build.MODEL);

        collection.add("ro.build.version.base_os");
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            collection.add(Build.VERSION.BASE_OS);
        } else {
            collection.add("");
        }

        collection.add("ro.build.version.codename");
        collection.add(Build.VERSION.CODENAME);

        collection.add("ro.build.version.incremental");
        collection.add(Build.VERSION.INCREMENTAL);

        collection.add("ro.build.version.release");
        collection.add(Build.VERSION.RELEASE);

        collection.add("ro.build.version.sdk");
        collection.add("" + Build.VERSION.SDK_INT);

        collection.add("ro.build.version.security_patch");
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            collection.add(Build.VERSION.SECURITY_PATCH);
        } else {
            collection.add("");
        }

        return collection.toArray(new String[0]);
    }

    /**
     * Any Throwable, for example getprop failing to start, yields null, so the rest of the report
     * is still sent.
     */
    private static String[] getSystemProperties() {
        try {
            return guardedGetSystemProperties();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Lines that do not match the pattern are skipped. ISO-8859-1 maps every byte to a character,
     * so reading never fails on bad encoding. The finally block destroys the process even if
     * reading throws.
     */
    private static String[] guardedGetSystemProperties() throws IOException {
        final Process process = new ProcessBuilder("getprop").start();

        final ArrayList<String> collection = new ArrayList<>();

        try {
            final InputStream inputStream = process.getInputStream();

            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1));

            String line;
            while ((line = reader.readLine()) != null) {
                final Matcher matcher = PROPERTY_LINE_PATTERN.matcher(line);
                if (!matcher.find()) {
                    continue;
                }
                final String key = matcher.group(1);
                final String value = matcher.group(2);
                collection.add(key);
                collection.add(value);
            }
        } finally {
            process.destroy();
        }

        return collection.toArray(new String[0]);
    }

    /**
     * The report is built inside the creator, so getprop runs on the background task and only when
     * the stamp has changed.
     */
    public static void sendSystemReportAsync(Context context, final Tracker tracker) {
        DeviceReportSupport.sendReportIfChangedAsync(
                context,
                tracker,
                "SYSTEM",
                /* creator */ () -> JSON.toJSONString(createSystemReport(context))
        );

    }
}
