/*
 * Stand-in for the device evaluator SDK: the hardware facts of this device, read from the Android
 * APIs (display, CPU count and ABI, memory). Scores are rough 0-10 grades of those facts; a fact
 * that cannot be read scores 0.
 */
package com.ali.alihadeviceevaluator.old;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class HardWareInfo {
    public float mDesty;
    public int mWidth;
    public int mHeight;
    public String mCpuBrand;
    public String mCpuName;
    public int mCpuCount;
    public String mCpuArch;
    public float mCpuMaxFreq;
    public float mCpuMinFreq;
    private long mTotalMemory;

    public HardWareInfo(Context context) {
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            mDesty = metrics.density;
            mWidth = metrics.widthPixels;
            mHeight = metrics.heightPixels;
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                mTotalMemory = info.totalMem;
            }
        }
        mCpuBrand = Build.HARDWARE;
        mCpuName = Build.BOARD;
        mCpuCount = Runtime.getRuntime().availableProcessors();
        mCpuArch = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    /** One grade per two cores, at most 10. */
    public int getCpuScore() {
        return Math.min(10, mCpuCount * 10 / 8);
    }

    /** One grade per 800 MB of memory, at most 10. */
    public int getMemScore() {
        if (mTotalMemory <= 0) {
            return 0;
        }
        return (int) Math.min(10, mTotalMemory / (800L * 1024 * 1024));
    }

    /** Graded by screen size: one grade per 200 000 pixels, at most 10. */
    public int getEglScore() {
        return Math.min(10, mWidth * mHeight / 200000);
    }

    /** The mean of the three grades, 0 when none could be read. */
    public int getScore() {
        int cpu = getCpuScore();
        int mem = getMemScore();
        int egl = getEglScore();
        if (cpu <= 0 && mem <= 0 && egl <= 0) {
            return 0;
        }
        return (cpu + mem + egl) / 3;
    }
}
