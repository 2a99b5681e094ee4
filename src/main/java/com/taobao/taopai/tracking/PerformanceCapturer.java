package com.taobao.taopai.tracking;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.tixel.api.function.Consumer;

/**
 * Reads the memory, battery and CPU use of the process for the mission reports. Memory increment
 * and CPU use are measured since the previous reading.
 */
public class PerformanceCapturer {
    private final Context context;
    private long lastMemory = -1;
    private long lastCpuTime = Process.getElapsedCpuTime();
    private long lastElapsed = SystemClock.elapsedRealtime();

    public PerformanceCapturer(DefaultSessionClient client) {
        this.context = client.getContext();
    }

    public void recordPerformanceInfo(Consumer<PerformanceInfo> callback) {
        PerformanceInfo info = new PerformanceInfo();
        // memory in kilobytes: Java heap in use plus native heap in use
        Runtime rt = Runtime.getRuntime();
        info.memory = ((rt.totalMemory() - rt.freeMemory()) + Debug.getNativeHeapAllocatedSize()) / 1024;
        info.memoryIncrement = lastMemory < 0 ? 0 : info.memory - lastMemory;
        lastMemory = info.memory;

        BatteryManager battery = null != context ? (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE) : null;
        info.batteryRemain = null != battery ? battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : -1;

        long cpuTime = Process.getElapsedCpuTime();
        long elapsed = SystemClock.elapsedRealtime();
        long wall = elapsed - lastElapsed;
        info.cpuUsage = wall > 0 ? (float) (cpuTime - lastCpuTime) / wall : 0f;
        lastCpuTime = cpuTime;
        lastElapsed = elapsed;

        callback.accept(info);
    }

    public static class PerformanceInfo {
        /** kilobytes */
        public long memory;
        public long memoryIncrement;
        /** percent */
        public int batteryRemain;
        /** share of one core */
        public float cpuUsage;
    }
}
