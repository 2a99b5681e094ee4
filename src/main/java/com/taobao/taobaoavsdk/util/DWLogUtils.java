/*
 * Routes log messages either to an ITLogAdapter or to android.util.Log, gated by
 * MediaSystemUtils.sIsApkDebug. The adapter overloads drop empty messages and prefer the adapter
 * when one is given, falling back to the tag-based methods otherwise. Within those fallbacks,
 * info, v and d print nothing, w prints only in debug builds, and e prints whenever the message is
 * non-null. A separate helper renders an exception's stack trace into a String.
 */
package com.taobao.taobaoavsdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.adapter.ITLogAdapter;
import com.taobao.media.MediaSystemUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DWLogUtils {
    /**
     * The one-argument overloads pass this same literal as their tag.
     */
    public static final String TAG = "TBDWInstance";

    public static void info(String tag, String msg) {
        // No output; only the debug flag is read.
        boolean isApkDebug = MediaSystemUtils.sIsApkDebug;
    }

    public static void v(String tag, String msg) {
        // No output; only the debug flag is read.
        boolean isApkDebug = MediaSystemUtils.sIsApkDebug;
    }

    public static void d(String tag, String msg) {
        // No output; only the debug flag is read.
        boolean isApkDebug = MediaSystemUtils.sIsApkDebug;
    }

    /**
     * Prints whenever msg is non-null, whatever the debug flag says; only the one-argument e adds
     * the debug check.
     */
    public static void e(String tag, String msg) {
        if (msg != null) {
            Log.e(tag, msg);
        }

    }

    /**
     * Both conditions are needed: a non-debug build or a null message prints nothing.
     */
    public static void w(String tag, String msg) {
        if (MediaSystemUtils.sIsApkDebug && msg != null) {
            Log.w(tag, msg);
        }

    }

    public static void info(String msg) {
        info("TBDWInstance", msg);
    }

    public static void v(String msg) {
        v("TBDWInstance", msg);
    }

    public static void d(String msg) {
        d("TBDWInstance", msg);
    }

    /**
     * Unlike e(tag, msg), this requires the debug flag, so adapter-less errors sent through here
     * are dropped in release builds.
     */
    public static void e(String msg) {
        if (MediaSystemUtils.sIsApkDebug) {
            e("TBDWInstance", msg);
        }
    }

    public static void w(String msg) {
        w("TBDWInstance", msg);
    }

    /**
     * A null or empty msg is dropped before the adapter is tried. Without an adapter the fallback
     * d(msg) prints nothing, and any Throwable from the adapter is swallowed, so logging never
     * throws into the caller.
     */
    public static void d(ITLogAdapter adapter, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                if (adapter != null) {
                    adapter.tlogD(msg);
                } else {
                    d(msg);
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Same flow as the debug variant; the fallback info(msg) also prints nothing.
     */
    public static void i(ITLogAdapter adapter, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                if (adapter != null) {
                    adapter.tlogI(msg);
                } else {
                    info(msg);
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Without an adapter, the message reaches Log.w only in debug builds.
     */
    public static void w(ITLogAdapter adapter, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                if (adapter != null) {
                    adapter.tlogW(msg);
                } else {
                    w(msg);
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Without an adapter, the fallback e(msg) prints only in debug builds, even though e(tag, msg)
     * itself would always print.
     */
    public static void e(ITLogAdapter adapter, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                if (adapter != null) {
                    adapter.tlogE(msg);
                } else {
                    e(msg);
                }
            } catch (Throwable ignored) {
            }

        }
    }

    /**
     * Returns "" for a null exception, or when writing or closing throws; otherwise returns the
     * text printStackTrace wrote.
     */
    public static String getStackTrace(Exception exception) {
        if (exception == null) {
            return "";
        } else {
            StringWriter stringWriter = null;
            PrintWriter printWriter = null;

            String result;
            try {
                stringWriter = new StringWriter();
                printWriter = new PrintWriter(stringWriter);
                exception.printStackTrace(printWriter);
                // Flushing pushes any text the PrintWriter still holds into the StringWriter's
                // buffer before the writers are closed.
                printWriter.flush();
                stringWriter.flush();
            } catch (Throwable throwable) {
                return "";
            } finally {
                try {
                    if (stringWriter != null) {
                        try {
                            stringWriter.close();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }

                    if (printWriter != null) {
                        printWriter.close();
                    }
                } catch (Throwable closeError) {
                    return "";
                }
            }

            // Closing a StringWriter keeps its buffer, so reading it after the finally block still
            // yields the full trace.
            result = stringWriter.toString();
            return result;
        }
    }
}
