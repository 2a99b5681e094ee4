/*
 * Debug-only profiling helpers. Each public method first checks that the runtime context from
 * SourcingBase reports debug mode, and otherwise does nothing. startTracing and stopTracing switch
 * allocation counting and method tracing on and off together, start before stop.
 * startStrictModeDetect installs thread and VM StrictMode policies built with detectAll.
 */
package android.alibaba.support.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Debug;
import android.os.StrictMode;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * debug模式下开启内存分配计数及方法跟踪
 */
public class DebugTraceUtil {

    /**
     * 调试功能是否开启
     */
    private static boolean isDebugTraceEnnable() {
        boolean isDebugTraceEnable = false;
        // debug模式打开性能监控
        if (Build.VERSION.SDK_INT >= 9) {
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            if (runtimeContext != null && runtimeContext.isDebug()) {
                isDebugTraceEnable = true;
            }
        }
        return isDebugTraceEnable;
    }

    /**
     * 启动内存分配计数及方法追踪
     */
    public static void startTracing(String fileName) {
        if (isDebugTraceEnnable()) {
            Debug.startAllocCounting();
            Debug.startMethodTracing(fileName);
        }
    }

    /**
     * 停止内存分配计数及方法追踪
     */
    public static void stopTracing() {
        if (isDebugTraceEnnable()) {
            Debug.stopAllocCounting();
            Debug.stopMethodTracing();
        }
    }

    /**
     * 启动可疑调用检测
     */
    @SuppressLint("NewApi")
    public static void startStrictModeDetect(boolean showLog) {
        // Both showLog and debug mode must be true before either policy is installed.
        if (showLog && isDebugTraceEnnable()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .build());

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .build());
        }
    }
}
