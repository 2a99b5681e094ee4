/*
 * Caps how many controlled Flutter activities stay alive. Each push adds a weak reference to a
 * shared static stack. Once the count passes the device-dependent limit, the oldest entry is
 * dropped and, if its activity is still live, closed through FlutterBoost by popping its route.
 * Both entry points are synchronized on the class and ignore cleared references and activities
 * that opt out of control.
 */
package com.alibaba.android.intl.darnassus.activity;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.idlefish.flutterboost.FlutterBoost;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 对于FlutterActivity 栈的管理。
 * 需要设定一个最大数量, 超过时通过FlutterBoost关闭最早的页面。
 * 低端设备和普通设备的最大数量可以分别设置.
 */
class FlutterActivityStackManager {
    /**
     * 栈集合
     */
    private static Stack<WeakReference<DarnassusActivity>> sFlutterActivityStack;

    /**
     * Both limits default to 4, and the setters below change them for all later pushes.
     */
    private static int sLowDeviceMaxInstance = 4;
    private static int sNormalDeviceMaxInstance = 4;

    public FlutterActivityStackManager() {}

    /**
     * 将一个Flutter push 到Flutter 栈.
     * 达到指定最大值时候，需要移除栈底的FlutterActivity.
     *
     * @param weakReference 栈中的FlutterActivity
     */
    public synchronized static void push(WeakReference<DarnassusActivity> weakReference) {
        if (weakReference == null || weakReference.get() == null) {
            return;
        }

        // 不受控的页面不需要控制
        if (!weakReference.get().shouldControlMaxStack()) {
            return;
        }


        // 初始化创建
        Stack<WeakReference<DarnassusActivity>> weakFlutterActivities = sFlutterActivityStack;
        if (weakFlutterActivities == null) {
            weakFlutterActivities = new Stack<>();
            sFlutterActivityStack = weakFlutterActivities;
        }

        // push到栈中
        weakFlutterActivities.push(weakReference);

        // 判断是否已经达到上限.如果达到，则移除最老的
        final int maxSize = NirvanaDevice.isLowLevelDevice() ? sLowDeviceMaxInstance : sNormalDeviceMaxInstance;
        if (weakFlutterActivities.size() > maxSize) {
            // Index 0 is the bottom, that is, the earliest push. With a limit of 4, the fifth push
            // makes size 5 and evicts the first. Only one entry goes per push, so a lowered limit
            // shrinks the stack one push at a time.
            WeakReference<DarnassusActivity> oldWeakDarnassusActivity = weakFlutterActivities.remove(0);
            // 异步通知Flutter. 界面关闭
            if (oldWeakDarnassusActivity == null || oldWeakDarnassusActivity.get() == null
                    || oldWeakDarnassusActivity.get().isFinishing()) {
                // A cleared or finishing activity is just dropped from the stack without notifying
                // Flutter.
                return;
            }
            // 当前Activity 需要remove

            FlutterBoost.instance().getPlugin().popRoute(oldWeakDarnassusActivity.get().getUniqueId(), null);
        }
    }

    /**
     * 将一个Flutter 从栈中移除
     */
    public synchronized static void remove(WeakReference<DarnassusActivity> weakReference) {
        if (weakReference == null || weakReference.get() == null) {
            return;
        }

        // 不受控的页面不需要控制
        if (!weakReference.get().shouldControlMaxStack()) {
            return;
        }

        Stack<WeakReference<DarnassusActivity>> weakFlutterActivities = sFlutterActivityStack;
        if (weakFlutterActivities == null) {
            return;
        }

        // WeakReference keeps Object identity equality, so this only removes the entry if the
        // caller passes the same reference instance it pushed; an entry whose activity was already
        // cleared stays until evicted.
        weakFlutterActivities.remove(weakReference);
        if (weakFlutterActivities.isEmpty()) {
            // Dropping the empty stack lets the next push recreate it.
            sFlutterActivityStack = null;
        }
    }

    public static void setLowDeviceMaxInstance(int lowDeviceMaxInstance) {
        sLowDeviceMaxInstance = lowDeviceMaxInstance;
    }

    public static void setNormalDeviceMaxInstance(int normalDeviceMaxInstance) {
        sNormalDeviceMaxInstance = normalDeviceMaxInstance;
    }
}
