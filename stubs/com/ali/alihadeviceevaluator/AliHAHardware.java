/*
 * Stand-in for the device evaluator SDK: the device's outline (level and score), display and
 * memory info. The level is derived from the score the program sets (or from the hardware facts):
 * score 8 and up is 0 (high), 5 and up 1 (medium), below 2 (low); -1 while unknown.
 */
package com.ali.alihadeviceevaluator;

import android.app.ActivityManager;
import android.content.Context;

import com.ali.alihadeviceevaluator.old.HardWareInfo;
import com.ali.alihadeviceevaluator.util.Global;

public class AliHAHardware {

    private static final AliHAHardware sInstance = new AliHAHardware();
    private volatile int mDeviceScore = -1;

    public static AliHAHardware getInstance() {
        return sInstance;
    }

    public void setDeviceScore(int score) {
        mDeviceScore = score;
    }

    static int levelOf(int score) {
        if (score < 0) {
            return -1;
        }
        if (score >= 8) {
            return 0;
        }
        return score >= 5 ? 1 : 2;
    }

    public OutlineInfo getOutlineInfo() {
        if (mDeviceScore < 0 && Global.context != null) {
            int score = new HardWareInfo(Global.context).getScore();
            if (score > 0) {
                mDeviceScore = score;
            }
        }
        OutlineInfo info = new OutlineInfo();
        info.deviceScore = mDeviceScore;
        info.deviceLevel = levelOf(mDeviceScore);
        return info;
    }

    /** Null: no GL context is made here to read the version. */
    public DisplayInfo getDisplayInfo() {
        return null;
    }

    public MemoryInfo getMemoryInfo() {
        Context context = Global.context;
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        MemoryInfo memoryInfo = new MemoryInfo();
        memoryInfo.deviceTotalMemory = info.totalMem / 1024;
        long gb = info.totalMem / (1024L * 1024 * 1024);
        memoryInfo.deviceLevel = gb >= 6 ? 0 : (gb >= 3 ? 1 : 2);
        return memoryInfo;
    }

    public static class OutlineInfo {
        public int deviceLevel = -1;
        public int deviceScore = -1;
    }

    public static class DisplayInfo {
        public String mOpenGLVersion;
    }

    public static class MemoryInfo {
        /** Total memory in KB. */
        public long deviceTotalMemory;
        public int deviceLevel = -1;
    }
}
