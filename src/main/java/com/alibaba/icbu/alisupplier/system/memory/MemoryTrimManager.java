/*
 * Collects MemoryTrimObj instances and asks each registered object to release memory on a
 * background task. This happens when the system reports memory pressure or when trimMemory is
 * called, and the level is first turned into a MemoryTrimType. The singleton is built eagerly and
 * registers its ComponentCallbacks2 with the application context in the constructor, so the
 * CoreApiImpl context must exist when the class is first loaded. The debug flag gates all logging,
 * tracing and timing.
 */
package com.alibaba.icbu.alisupplier.system.memory;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Debug;
import android.os.Trace;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.taobao.android.qthread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 负责管理内存裁剪对象，并响应系统回调对其进行裁剪
 */
public class MemoryTrimManager implements MemoryTrimRegistry {

    private static final String TAG = "MemoryTrimManager";

    private boolean debug = false;

    private static final MemoryTrimManager instance = new MemoryTrimManager();

    /**
     * Copy-on-write means iteration in doTrimMemory works on a snapshot and never fails on
     * concurrent changes; an object registered mid-trim is only seen by the next trim.
     */
    private List<MemoryTrimObj> trimList = new CopyOnWriteArrayList<MemoryTrimObj>();

    private MemoryTrimManager() {
        CoreApiImpl.getInstance().getContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int i) {
                long currTimeMil = System.currentTimeMillis();
                long lastColdTime = CoreApiImpl.getInstance().getAppContextImpl().getStartTime();
                // Levels reported within 15000 ms of the app start time are dropped; for example,
                // a callback 9 s after start returns at once, while one at 16 s is dispatched.
                if (currTimeMil - lastColdTime < 15 * 1000) {
                    /*冷启动15s内不处理*/
                    return;
                }

                traceBegin("onTrimMemory");
                long begin = traceTimeBegin();
                logD("onTrimMemory -- level " + i);
                dispatchTrimMemory(i);
                logD("onTrimMemory time used " + traceTimeEnd(begin));
                traceEnd();
            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {
                /*nothing*/
            }


            @Override
            public void onLowMemory() {
                /*nothing*/
            }
        });

    }

    private void dispatchTrimMemory(int i) {
        if (trimList == null || trimList.size() == 0) {
            return;
        }
        final MemoryTrimType memoryTrimType;
        memoryTrimType = newTrimType(i);
        if (memoryTrimType.getSuggestTrimRatio() == 0f) {
            return;
        }

        // Trimming runs off the callback thread through ThreadManager; the trim type is final and
        // captured, so the task uses the ratio chosen at dispatch time.
        ThreadManager.getInstance().submitTask("trim memory", "do trim", true, true, true, new Runnable() {
            @Override
            public void run() {
                doTrimMemory(memoryTrimType);
            }
        });

    }

    private void doTrimMemory(MemoryTrimType trimType) {
        logD("doTrimMemory -- trimType " + trimType);

        // Used memory is sampled before and after an explicit System.gc, so the log shows the
        // combined effect; the summed ratio is whatever each trim call returns.
        long beforeMem = getProcessUsedMem();
        long ratio = 0;

        for (MemoryTrimObj memoryTrimObj : trimList) {
            if (memoryTrimObj != null) {
                long itemRatio = memoryTrimObj.trim(trimType);
                ratio += itemRatio;
                logD("doTrimMemory -- " + memoryTrimObj.getName() + " trim " + itemRatio);
            }
        }

        System.gc();

        long afterMem = getProcessUsedMem();

        logD(String.format("doTrimMemory -- after trim, mem from %1$s to %2$s," +
                "trim size %3$s", beforeMem, afterMem, ratio));

    }

    private long getProcessUsedMem() {
        Runtime rt = Runtime.getRuntime();
        // Bytes in use on the Java heap (total minus free) plus bytes allocated on the native
        // heap.
        return (rt.totalMemory() - rt.freeMemory() + Debug.getNativeHeapAllocatedSize());
    }


    private void logD(final String msg) {
        if (debug) {
            LogUtil.d(TAG, msg);
        }
    }

    private boolean lowMemory() {
        traceBegin("lowMemory");
        try {
            ActivityManager.MemoryInfo memInfo = PhoneInfo.getPhoneMemoryInfo(CoreApiImpl.getInstance().getContext());
            if (memInfo != null) {

                // Bytes are converted to whole megabytes before the two thresholds are applied.
                long availSize = (memInfo.availMem) / (1024 * 1024);
                long totalSize = (memInfo.totalMem) / (1024 * 1024);


                logD("lowMemory -- avail - " + availSize + " total - " + totalSize);

                /*两种情况认为内存不足
                1、可用内存小于100M
                2、可用内存小于总内存的1/25
                 */
                if (availSize < 100 || availSize < totalSize / 25) {
                    // Example: with 4000 MB total the ratio limit is 160 MB, so 150 MB available
                    // counts as low even though it is above 100 MB; traceEnd runs on this path and
                    // again after the catch, so each traceBegin is closed.
                    traceEnd();
                    return true;
                }
            }
        } catch (Exception e) {
        }
        traceEnd();
        return false;
    }

    /**
     * Maps a trim level to a visibility flag and a ratio, raising the ratio when lowMemory()
     * reports pressure.
     */
    private MemoryTrimType newTrimType(int level) {
        final boolean lowMem = lowMemory();
        final MemoryTrimType tt = new MemoryTrimType();
        switch (level) {
            case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
            case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                tt.visible = true;
                // Without low memory, RUNNING_MODERATE gives 0.1 and RUNNING_LOW gives 0.2; with
                // low memory, both give 0.3.
                tt.suggestTrimRatio = lowMem
                        ? 0.3f
                        : android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE == level ? 0.1f : 0.2f;
                break;
            case android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                tt.visible = true;
                tt.suggestTrimRatio = 0.5f;
                break;
            case android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                tt.visible = false;
                tt.suggestTrimRatio = lowMem ? 1.0f : 0.3f;
                break;
            case android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                tt.visible = false;
                tt.suggestTrimRatio = lowMem ? 1.0f : 0.5f;
                break;
            case android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            case android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
            // Unlisted levels fall through to here and request a full trim of 1.0.
            default:
                tt.visible = false;
                tt.suggestTrimRatio = 1.0f;
                break;
        }
        return tt;
    }

    private void traceBegin(String msg) {
        if (debug) {
            Trace.beginSection(msg);
        }
    }

    private void traceEnd() {
        if (debug) {
            Trace.endSection();
        }
    }

    private long traceTimeBegin() {
        // Milliseconds from System.nanoTime; returns 0 when debug is off, so the logged duration
        // is also 0.
        return debug ? System.nanoTime() / 1000 / 1000 : 0;
    }

    private long traceTimeEnd(long begin) {
        return debug ? System.nanoTime() / 1000 / 1000 - begin : 0;
    }


    @Override
    public void registerTrimObj(MemoryTrimObj trimObj) {
        if (trimObj != null) {
            // The contains check keeps one entry per object, compared by equals.
            if (!trimList.contains(trimObj)) {
                trimList.add(trimObj);
            }
        }
    }

    @Override
    public void unregisterTrimObj(MemoryTrimObj trimObj) {
        if (trimObj != null) {
            trimList.remove(trimObj);
        }
    }

    /**
     * Dispatches the given level directly, without the 15-second start-up window that onTrimMemory
     * applies.
     */
    public void trimMemory(int level) {
        traceBegin("trimMemory");
        long begin = traceTimeBegin();
        logD("trimMemory -- level " + level);
        dispatchTrimMemory(level);
        logD("trimMemory time used " + traceTimeEnd(begin));
        traceEnd();
    }


    public static MemoryTrimManager getInstance() {
        return instance;
    }

    public void setDebug(boolean isDebug) {
        this.debug = isDebug;
    }
}
