/*
 * Collects static helpers for the library: logging under one shared tag, systrace sections on API
 * 18 and later, process exit, and reading the app version and asset property files. It also closes
 * streams and sockets quietly and turns a JSON object into a header-style map. Most helpers
 * swallow exceptions and return null, an empty map or nothing, so callers see failures only
 * through those return values.
 */
package com.taobao.daldafen.android.newrainbow.base.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.os.Trace;
import android.util.Log;

import java.io.Closeable;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class Utils {


    private static final String LOG_TAG = "RAINBOW";


    /**
     * Mutable process-wide flag. ToolBox reads it on each doAsync call to decide whether to add
     * timing logs.
     */
    public static boolean DEBUG = false;


    /**
     * Joins the two parts with a hyphen, so ("ToolBox", "x") logs "ToolBox-x" under the shared
     * tag.
     */
    public static void logD(String preTag, String tag) {
        Log.d(LOG_TAG, preTag + "-" + tag);
    }

    public static void logE(String preTag, String tag) {
        Log.e(LOG_TAG, preTag + "-" + tag);
    }

    /**
     * Skips null messages instead of passing them to Log.
     */
    public static void logD(String tag) {
        if (tag != null) {
            Log.d(LOG_TAG, tag);
        }
    }

    public static void logE(String tag) {
        if (tag != null) {
            Log.e(LOG_TAG, tag);
        }
    }


    @TargetApi(18)
    public static void sysTraceBegin(String preTag, String tag) {
        // Trace sections exist only from API 18. Each begin must be paired with sysTraceEnd on the
        // same thread, and on older devices both calls do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(preTag + "-" + tag);
        }
    }

    @TargetApi(18)
    public static void sysTraceBeginAndLog(String preTag, String tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(preTag + "-" + tag);
        }
        Utils.logD(preTag, tag);
    }


    @TargetApi(18)
    public static void sysTraceBegin(String tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.beginSection(tag);
        }
    }


    @TargetApi(18)
    public static void sysTraceEnd() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Trace.endSection();
        }
    }

    /**
     * killProcess normally ends the process at once. System.exit(2) runs only if it returns, and
     * any throwable is ignored.
     */
    public static void processExit() {
        int pid = Process.myPid();
        try {
            Process.killProcess(pid);
            System.exit(2);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns null if the package lookup or any step of it fails.
     */
    public static String getPackagetVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the named file from the app's assets. A missing file leaves is null, and the result is
     * an empty map.
     */
    public static Map<String, String> readProperties(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
        } catch (Exception e) {
            is = null;
        }

        Map<String, String> ret = new HashMap<>();
        if (is != null) {
            try {
                Properties p = new Properties();
                // A load failure is swallowed and leaves the map empty. The stream is closed in
                // finally either way.
                p.load(is);
                Enumeration<Object> it = p.keys();
                while (it.hasMoreElements()) {
                    String key = (String) it.nextElement();
                    ret.put(key, p.getProperty(key));
                }

            } catch (Exception e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return ret;
    }


    /**********************************************IO util ***************************************/
    public static void closeCloseable(Closeable roseDownCloseable) {
        // Null-safe, and any error from close is ignored.
        if (roseDownCloseable == null) {
            return;
        }
        try {
            roseDownCloseable.close();
        } catch (Throwable e) {
        }
    }

    /**
     * Null-safe, and any error from close is ignored.
     */
    public static void closeSocket(Socket socket) {

        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (Throwable e) {

        }
    }

    /**
     * Malformed or null JSON yields an empty map instead of an exception.
     * HttpRBResponse.getHeaders uses this to rebuild headers from headerJson.
     */
    public static Map<String, List<String>> json2Map(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return json2Map(jsonObject);
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /**
     * Each key maps to a one-element list. optString turns non-string values into text, so {"a":1}
     * becomes a -> ["1"].
     */
    public static Map<String, List<String>> json2Map(JSONObject jsonObject) {
        Iterator<String> it = jsonObject.keys();
        Map<String, List<String>> hashMap = new HashMap<>();
        while (it.hasNext()) {
            String key = it.next();
            String value = jsonObject.optString(key);
            List<String> values = new ArrayList<>();
            values.add(value);
            hashMap.put(key, values);
        }
        return hashMap;
    }
}
